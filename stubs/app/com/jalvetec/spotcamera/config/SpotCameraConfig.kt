// Stand-in for the spotcamera camera/gallery library (com.jalvetec.spotcamera), written for this
// project: the library is not available, so its screens make a plain generated JPEG instead of
// taking or picking a photo.
package com.jalvetec.spotcamera.config

/** Settings read by SpotCamera and SpotGallery when they start. */
object SpotCameraConfig {

    /** Colour of the screen's buttons, as "#RRGGBB" (or "#AARRGGBB"). */
    @JvmStatic
    var buttonColor: String = "#3F51B5"

    /** Size of the photo, "widthxheight" in pixels. */
    @JvmStatic
    var photoSize: String = "1600x900"

    /** Where the JPEG is written; empty means a file in the app's cache folder. */
    @JvmStatic
    var tempFilePath: String = ""

    /** Whether the camera screen also offers the gallery. */
    @JvmStatic
    var withGallery: Boolean = false
}
