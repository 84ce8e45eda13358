/*
 * Shows a map with the user's live position and the current route's store, and records a check-in
 * or check-out for that store. Fixes from the fused location provider go through updateLocation
 * into a Task, whose onPostExecute calls onRetorno; onRetorno redraws both markers and fits the
 * camera to them on the first fix only. Tapping fab_init reads configuration rows that decide
 * whether a photo is required and how close to the store the user must be. gravar then writes the
 * record, the view model sends it, and setUpObservers turns the send outcome into the loading
 * panel, a resend dialog or the collection screen. The tipo extra (1 for check-in, anything else
 * check-out) picks the texts, configuration keys, photo name and back target throughout.
 */
package br.com.jalvetec.ambev.principal

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.ActivityColeta
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.Check_In_Out
import br.com.jalvetec.ambev.regras.model.Configuracao
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.rx.checkinoutmapa.command.EnvioCheckInOutCommand
import br.com.jalvetec.ambev.rx.checkinoutmapa.viewmodel.CheckInOutMapaViewModel
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.BlackListApp_Util
import br.com.jalvetec.ambev.util.CheckReadPermission
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.Check_In_OutDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PesquisaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.GeoApiContext
import com.google.maps.model.DirectionsResult

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.layout_maps.*

import org.koin.android.ext.android.inject

/**
 * Task stores this activity as its CallBack_Projeto, so the onRetorno overrides below receive its
 * results; the three buttons also use this activity as their click listener through onClick.
 */
class ActivityMapa : AppCompatProjeto(), OnMapReadyCallback {

    /**
     * Created once in getConection and shared by startLocationUpdates and stopLocationUpdates;
     * removeLocationUpdates only stops updates registered with this same instance.
     */
    private lateinit var locationCallback: LocationCallback
    /**
     * Set in getConection, which onCreate runs before onResume first calls startLocationUpdates.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest

    /**
     * Starts false and becomes true after the first onRetorno, so the camera is fitted to both
     * points only once and later fixes leave the user's panning alone.
     */
    var isFirstTime = false
    /**
     * Looked up in controles; getMapAsync is called on it either at once or from
     * onRequestPermissionsResult after a grant.
     */
    var mapFragment: SupportMapFragment? = null

    /**
     * enviaCheckInOut starts the send of the stored record; its outcome arrives through
     * envioCheckInOutCommand, observed in setUpObservers.
     */
    private val viewModel: CheckInOutMapaViewModel by inject()

    /**
     * Used by every location permission request in this activity and matched in
     * onRequestPermissionsResult.
     */
    var LOCATION_REQUEST_CODE = 1
    /**
     * Path of the photo attached to the record; empty means no photo. onActivityResult sets it,
     * gravar saves it, and it is cleared when the configuration does not require a photo.
     */
    private var mFoto = ""
    /**
     * Last photo accepted in onActivityResult; copied back into mFoto on a cancelled camera
     * result, so cancelling a retake keeps the earlier photo.
     */
    private var mFotoTemp = ""
    /**
     * Latest fix stored by updateLocation; while it is null, fab_init stops with the location
     * error and fab_location does nothing.
     */
    var mLastLocation: Location? = null
    /**
     * Null when the intent has no "bundle" extra; 1 selects check-in, and any other value selects
     * check-out.
     */
    private var mTipo: Int? = null
    /**
     * Kept, together with mMarkerFinal, so onRetorno can remove the previous pair before adding
     * new markers.
     */
    private var mMarkerInicial: Marker? = null
    private var mMarkerFinal: Marker? = null
    /**
     * Assigned only in onMapReady, after the custom style has been applied.
     */
    private lateinit var mMap: GoogleMap

    /**
     * getConection must run first: it creates fusedLocationClient and locationRequest, which
     * onResume and onPause use. Any exception from the three setup steps is passed to LogTrace.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_maps)
        try {
            getConection()
            controles()
            setUpObservers()
        } catch (e: Exception) {
            LogTrace.logCatch(this, this::class.java, e, true)
        }
    }

    /**
     * Sets up the toolbar and click listeners, loads the map and reads mTipo. The map is requested
     * at once only when a location permission is already held; otherwise a fine-location request
     * is made and onRequestPermissionsResult loads the map.
     */
    @Throws(Exception::class)
    private fun controles() {
        toolbar.title = resources.getString(R.string.app_name)
        toolbar.subtitle = resources.getString(R.string.mapa)
        setSupportActionBar(toolbar)

        fab_init.setOnClickListener(this)
        fab_location.setOnClickListener(this)
        img_foto.setOnClickListener(this)

        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_REQUEST_CODE
            )
        } else {
            mapFragment!!.getMapAsync(this)
        }

        // tipo is read from a nested Bundle stored under "bundle", not from the top-level extras;
        // getInt returns 0 for a missing key, which counts as check-out.
        val bundle = intent.getBundleExtra("bundle")
        if (bundle != null) {
            mTipo = bundle.getInt("tipo")
        }
    }

    /**
     * Routes taps on the three registered views; each branch opens its own dialogs, and the outer
     * catch logs any error and re-enables fab_init.
     */
    @SuppressLint("MissingPermission")
    override fun onClick(v: View?) {
        try {
            when {
                // Recentres on the last fix while keeping the current zoom, tilt and bearing.
                v == fab_location -> {
                    if (mLastLocation != null) {
                        val latLng = LatLng(
                            mLastLocation!!.latitude, mLastLocation!!.longitude
                        )
                        val position = CameraPosition(
                            latLng, mMap.cameraPosition.zoom, mMap.cameraPosition.tilt, mMap.cameraPosition.bearing
                        )
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position))
                    }
                }

                // Check-in/out flow: read permission, optional photo prompt, local location
                // checks, then a confirmation whose yes button checks the distance, writes the
                // record and sends it.
                v == fab_init -> {
                	// verifica permissão de leitura
                    if (!CheckReadPermission.validaPermissao(this)) {
                        val sdk = android.os.Build.VERSION.SDK_INT
                        if (sdk >= Build.VERSION_CODES.M) {
                            CheckReadPermission.show(this)
                        }
                        return
                    }

                    // Blocks repeated taps while dialogs are open; each dialog button, the yes
                    // handler's finally and the outer catch set it back to true.
                    fab_init.isClickable = false

                    val db = SqliteDataBaseHelper.openDB(this)
                    val configuracaoDao = ConfiguracaoDAOHelper(db)
                    // mTipo 1 reads the CHECKIN_FOTO row, anything else the CHECKOUT_FOTO row; the
                    // database is closed again before any dialog opens.
                    val configuracao: Configuracao?
                    configuracao = if (mTipo != null && mTipo == 1) {
                        configuracaoDao.select("CHECKIN_FOTO")
                    } else {
                        configuracaoDao.select("CHECKOUT_FOTO")
                    }
                    SqliteDataBaseHelper.closeDB(db)

                    if (configuracao != null) {
                        // A description of "1" requires a photo. If none has been taken yet, the
                        // user is offered the camera and the flow stops, so the next tap resumes
                        // once onActivityResult has filled mFoto. A non-numeric description throws
                        // into the outer catch.
                        if (configuracao.descricao != null && configuracao.descricao!!.toInt() == 1) {
                            if (mFoto.isEmpty()) {
                                val nao = DialogInterface.OnClickListener { paramDialogInterface, _ -> paramDialogInterface.dismiss()
                                    fab_init.isClickable = true
                                }

                                val sim = DialogInterface.OnClickListener { _, _ ->
                                    try {

                                        if (!BlackListApp_Util.validaBlackLIst(this)){
                                            fab_init.isClickable = true
                                            return@OnClickListener
                                        }

                                        // onActivityResult stores the result under request code 1
                                        // as the check photo.
                                        Util.abrirCameraNova(this, 1)

                                    } catch (e: Exception) {
                                        LogTrace.logCatch(this, this::class.java, e, true)
                                    } finally {
                                        fab_init.isClickable = true
                                    }
                                }
                                Alerta.show(
                                    this,
                                    resources.getString(R.string.foto_estabelecimento),
                                    resources.getString(R.string.foto_estabelecimento_capturar),
                                    resources.getString(R.string.btn_foto),
                                    sim,
                                    resources.getString(R.string.btn_cancelar),
                                    nao,
                                    false
                                )
                                return
                            }
                        } else {
                            mFoto = ""
                        }
                    } else {
                        mFoto = ""
                    }

                    val roteiro = Roteiro()
                    // The `!!` throws when no current route is returned, and the outer catch logs
                    // it.
                    val rot = roteiro.retornar(this)!!

                    // An empty value becomes "0.0". Any other value is kept, with a comma decimal
                    // separator turned into a point, so the check
                    // below treats "0.0" and empty alike as a store without a location.
                    rot.latitude = if (("${rot.latitude}".isNotEmpty() &&
                                "${rot.latitude}".replace(",", ".") != "0.0")
                    ) rot.latitude?.replace(",", ".") else "0.0"

                    // Same rule for longitude: "0,0" becomes "0.0" and is rejected below, and
                    // "-46,63" becomes "-46.63".
                    rot.longitude = if (("${rot.longitude}".isNotEmpty() &&
                                "${rot.longitude}".replace(",", ".") != "0.0")
                    ) rot.longitude?.replace(",", ".") else "0.0"

                    // Both checks run before any dialog opens, so a missing fix or a store without
                    // coordinates is thrown to the outer catch, which logs it and re-enables
                    // fab_init.
                    if (mLastLocation == null) {
                        throw RuntimeException(resources.getString(R.string.mapa_erro_localizacao))
                    } else if ("${rot.latitude}" == "0.0" || "${rot.longitude}" == "0.0") {
                        throw RuntimeException(resources.getString(R.string.mapa_erro_localizacao_loja))
                    }

                    // The "gps" provider name is only a label; this Location serves as the target
                    // for distanceTo.
                    val loja = Location("gps").apply {
                        this.latitude = rot.latitude!!.toDouble()
                        this.longitude = rot.longitude!!.toDouble()
                    }


                    // Dialog title, with its "_CHECKINOUT" placeholder replaced by the check-in or
                    // check-out text according to mTipo.
                    val aux = resources.getString(R.string.mapa_checkin)
                        .replace(
                            "_CHECKINOUT", if (mTipo != null && mTipo == 1)
                                resources.getString(R.string.mapa_check_in)
                            else resources.getString(R.string.mapa_check_out)
                        )


                    // Body text, with the same "_CHECKINOUT" replacement plus "_LOJA" replaced by
                    // the store name; it is passed through HtmlCompat and toString, so any markup
                    // is dropped before display.
                    val message = resources.getString(R.string.mapa_checkinout_alerta)
                        .replace(
                            "_CHECKINOUT", if (mTipo != null && mTipo == 1)
                                resources.getString(R.string.mapa_check_in)
                            else resources.getString(R.string.mapa_check_out)
                        ).replace(
                            "_LOJA", "${rot.nomLoja}"
                        )

                    val mCaller = this
                    Alerta.show(
                        mCaller,
                        aux,
                        HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                        resources.getString(R.string.btn_sim),
                        DialogInterface.OnClickListener { _, _ ->

                            try {

                                // The blacklist, automatic date/time and 24-hour format checks
                                // must all pass; a false result re-enables the button and ends the
                                // handler before anything is written.
                                if (!BlackListApp_Util.validaBlackLIst(this)){
                                    fab_init.isClickable = true
                                    return@OnClickListener
                                }

                                if (!Util.dataHoraAutomaticas(this)) {
                                    fab_init.isClickable = true
                                    return@OnClickListener
                                }

                                if (Util.format24Hours(this)) {
                                    // Chooses the distance configuration key. For example, profile
                                    // code 2 with mTipo 1 reads mapa_check_in_config in upper
                                    // case; any other profile reads the _lider key; with no stored
                                    // login the _config key is used.
                                    val manterDados = Login().retornar(this)
                                    val codigo = if (manterDados != null) {
                                        if (manterDados.codPerfil == 2) {
                                            if (mTipo != null && mTipo == 1) {
                                                resources.getString(R.string.mapa_check_in_config).toUpperCase()
                                            } else {
                                                resources.getString(R.string.mapa_check_out_config).toUpperCase()
                                            }
                                        } else {
                                            if (mTipo != null && mTipo == 1) {
                                                resources.getString(R.string.mapa_check_in_lider).toUpperCase()
                                            } else {
                                                resources.getString(R.string.mapa_check_out_lider).toUpperCase()
                                            }
                                        }
                                    } else {
                                        if (mTipo != null && mTipo == 1) {
                                            resources.getString(R.string.mapa_check_in_config).toUpperCase()
                                        } else {
                                            resources.getString(R.string.mapa_check_out_config).toUpperCase()
                                        }
                                    }

                                    // This connection stays open through gravar. It is closed in
                                    // the distance-failure branch or in the finally after gravar.
                                    val db = SqliteDataBaseHelper.openDB(this)
                                    val configuracao1 = ConfiguracaoDAOHelper(db)
                                        .select(codigo)

                                    // descrição 0 dispensa a validação da distância até a loja
                                    if (configuracao1 != null) {
                                        // Any other description is the maximum distance in metres,
                                        // applied only when the route's flDistanciaLoja is 1. For
                                        // example, with "200" a fix 250 m away shows the distance
                                        // alert and stops, while 150 m continues.
                                        if (!(configuracao1.descricao != null && configuracao1.descricao!!.toInt() == 0)) {
                                            if (rot.flDistanciaLoja != null && rot.flDistanciaLoja == 1) {
                                                val distancia = configuracao1.descricao!!.toFloat()
                                                if (mLastLocation!!.distanceTo(loja) > distancia) {
                                                    Alerta.show(
                                                        this,
                                                        resources.getString(R.string.msg_atencao),
                                                        resources.getString(R.string.mapa_distancia_alerta)
                                                            .replace(
                                                                "_CHECK", if (mTipo != null && mTipo == 1)
                                                                    resources.getString(R.string.mapa_check_in).toUpperCase()
                                                                else resources.getString(R.string.mapa_check_out).toUpperCase()
                                                            ).replace(
                                                                "_LOJA", "${rot.nomLoja}"
                                                            ),
                                                        false
                                                    )
                                                    SqliteDataBaseHelper.closeDB(db)
                                                    return@OnClickListener
                                                }
                                            }
                                        }
                                    }

                                    // The loading panel replaces the map and stays up until an
                                    // envioCheckInOutCommand event hides it; the record is saved
                                    // locally before enviaCheckInOut sends it.
                                    showLoading(true)
                                    try {
                                        gravar(mTipo!!, db)
                                    } finally {
                                        SqliteDataBaseHelper.closeDB(db)
                                    }
                                    viewModel.enviaCheckInOut()
                                } else {
                                    fab_init.isClickable = true
                                }
                            } catch (e: Exception) {
                                LogTrace.logCatch(this, this::class.java, e, true)
                            } finally {
                                fab_init.isClickable = true
                            }

                        },
                        resources.getString(R.string.btn_nao),
                        DialogInterface.OnClickListener { dialog, _ ->
                            fab_init.isClickable = true
                            dialog.dismiss()
                        },
                        false
                    )
                }

                // Asks whether to view the current photo, take a new one or cancel; the view is
                // disabled until one of those options runs.
                v == img_foto -> {
                    v!!.isClickable = false
                    Alerta.show(
                        this,
                        resources.getString(R.string.visualizar_abrir),
                        resources.getString(R.string.msg_o_que_deseja),
                        resources.getString(R.string.btn_visualizar),
                        DialogInterface.OnClickListener { _, _ ->
                            try {
                                // Passes the stored photo file with 640 and 480 to
                                // SupportImagem.ajustOrientation and shows the returned bitmap
                                // through Util.showImageGallery.
                                val bitmap = SupportImagem.ajustOrientation(File(mFoto), 640, 480)!!
                                Util.showImageGallery(this, bitmap, v)
                                v.isClickable = true
                            } catch (e: Exception) { LogTrace.logCatch(this, this::class.java, e, true) }
                        },
                        resources.getString(R.string.btn_foto_nova),
                        DialogInterface.OnClickListener { _, _ ->
                            try {

                                if (!BlackListApp_Util.validaBlackLIst(this)){
                                    img_foto.isClickable = true
                                    return@OnClickListener
                                }

                                // Uses the same camera call as the check flow, so onActivityResult
                                // replaces mFoto with the new photo.
                                Util.abrirCameraNova(this, 1)
                                v.isClickable = true

                            } catch (e: Exception) { LogTrace.logCatch(this, this::class.java, e, true) }

                        },
                        resources.getString(R.string.btn_cancelar),
                        DialogInterface.OnClickListener { dialog, _ ->
                            v.isClickable = true
                            dialog.dismiss()
                        },
                        false
                    )
                }
            }
        } catch (e: Exception) {
            // Also receives the RuntimeExceptions thrown for a missing fix or store location, so
            // the button is enabled again after them.
            LogTrace.logCatch(this, this::class.java, e, true)
            fab_init.isClickable = true
        }
    }

    /**
     * Writes the check record under the caller's db and, for a check-in, starts a fresh survey;
     * the caller opens and closes db.
     */
    @Throws(Exception::class)
    private fun gravar(tipo: Int, db: SQLiteDatabase) {
        val pesquisaDao = PesquisaDAOHelper(db)
        val roteiroDao = RoteiroDAOHelper(db)
        val check_in_OutDao = Check_In_OutDAOHelper(db)

        val roteiro = Roteiro().retornar(this)!!

        // Built from the current route and the last fix, stamped with the SQL_3 date format and
        // the battery level; flFotoEnviada, flEnviado and erroEnvioOnline start as 0, 0 and empty,
        // marking it as not yet sent.
        val check_in_out = Check_In_Out().apply {
            this.codRoteiro = roteiro.codRoteiro
            this.codPessoa = roteiro.codPessoa
            this.codLoja = roteiro.codLoja
            this.codRota = roteiro.codRota
            this.data = FormataData.retornaDataFormat(FormataData.SQL_3)
            this.latitude = "${mLastLocation!!.latitude}"
            this.longitude = "${mLastLocation!!.longitude}"
            this.tipo = tipo
            this.bateria = "${Util.getBatteryLevel(this@ActivityMapa)}"
            this.foto = mFoto
            this.flFotoEnviada = 0
            this.flEnviado = 0
            this.erroEnvioOnline = ""
        }

        // deletar is called with the new record before insert.
        check_in_OutDao.deletar(check_in_out)
        check_in_OutDao.insert(check_in_out)

        // Only a check-in (tipo 1) creates a survey; a check-out writes just the check record.
        if (tipo == 1) {
            val pesquisa = Pesquisa().apply {
                this.codRoteiro = roteiro.codRoteiro
                this.codPessoa = roteiro.codPessoa
                this.codLoja = roteiro.codLoja
                this.codRota = roteiro.codRota
                this.codBu = roteiro.codBU
                this.codSubBu = roteiro.codSubBU
                this.data = FormataData.retornaDataFormat(FormataData.SQL_3)
                this.codJustificativa = 0
                this.desJustificativa = ""
                this.foto = ""
                this.flFotoEnviada = 0
                this.flPesquisaEnviada = 0
                this.flTemOcorrencia = -1
            }
            // Any survey already stored for this route is deleted first; insert returns the new
            // id, which is stored on pesquisa because the point-extra updates below need it.
            pesquisaDao.deletar(roteiro.codRoteiro!!)
            pesquisa.id = pesquisaDao.insert(pesquisa)
            Pesquisa().iniciar(this, pesquisa)
            // Calls roteiroDao.update with the route code and 1 after the survey is created.
            roteiroDao.update(roteiro.codRoteiro!!, 1)

            val dbs = ColetaPontoExtraDAOHelper(db)

            // When validaPeRetornoSemIdPesquisa holds for the store, update links the store's
            // point-extra rows to the new survey id.
            if (dbs.validaPeRetornoSemIdPesquisa(pesquisa.codLoja!!)) {
                dbs.update(pesquisa.codLoja!!, pesquisa.id!!)
            }

            // Each row returned for this survey and store then has update_filhos applied with its
            // own id and codPontoExtraSev.
            for (listColeta in dbs.select_update_id(pesquisa.id!!, pesquisa.codLoja!!)) {
                dbs.update_filhos(listColeta.id!!, listColeta.codPontoExtraSev!!)
            }
        }

    }

    /**
     * Applies the raw map_style resource. When setMapStyle returns false, the method returns
     * before assigning mMap or changing any UI setting.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        val success = googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style)
        )

        if (!success) {
            return
        }

        mMap = googleMap

        // The built-in compass, my-location button and map toolbar are hidden; fab_location
        // recentres on the user instead.
        mMap.uiSettings.isCompassEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        mMap.uiSettings.isMapToolbarEnabled = false

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_REQUEST_CODE
            )
        }
        mMap.isMyLocationEnabled = true
    }

    /**
     * Prepares location tracking: requests permission when neither location permission is held,
     * builds a high-accuracy request with a 5000 ms interval and a 1000 ms fastest interval,
     * defines the callback, and seeds mLastLocation from the last known location. Periodic updates
     * start only in onResume.
     */
    @SuppressLint("MissingPermission")
    private fun getConection() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_REQUEST_CODE
            )
        }

        locationRequest = LocationRequest()
            .setInterval(5000)
            .setFastestInterval(1000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        // Every location in a batch goes through updateLocation in order, so the newest one ends
        // up as mLastLocation, and each one starts its own Task.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult ?: return

                for (location in locationResult.locations) {
                    updateLocation(location)
                }
            }
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The last known location can be null when the device has no fix yet; in that case nothing
        // is updated.
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            location?.also {
                updateLocation(location)
            }
        }
    }

    /**
     * Together with onResume, keeps location updates running only while the activity is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    override fun onResume() {
        super.onResume()
        startLocationUpdates()
    }

    /**
     * Stores the fix, then starts a Task; its constructor shows the progress bar, and its
     * onPostExecute redraws the markers through onRetorno.
     */
    private fun updateLocation(location: Location) {
        mLastLocation = location
        Task(this).execute(location)
    }

    /**
     * Returns silently without a location permission. Updates are delivered on the main looper, so
     * the callback and the Task it starts run on the UI thread.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * Called from the Task constructor; onRetorno hides the bar again in its finally block.
     */
    fun show() {
        findViewById<ProgressBar>(R.id.mprogress).visibility = View.VISIBLE
    }

    fun hide() {
        findViewById<ProgressBar>(R.id.mprogress).visibility = View.GONE
    }

    /**
     * Directions results are not used by this screen.
     */
    override fun onRetorno(direction: DirectionsResult?) {}

    /**
     * Draws the user and the store on the map. Route coordinates go through the same
     * empty-to-"0.0" and comma-to-point rule as onClick, but a "0.0" store is not rejected here
     * and is drawn at latitude 0, longitude 0. A null location only hides the progress bar.
     */
    override fun onRetorno(location: Location?) {
        try {
            if (location != null) {
                val mRoteiro = Roteiro().retornar(this)!!

                mRoteiro.latitude = if (mRoteiro.latitude != null && mRoteiro.latitude!!.isNotEmpty()) "${mRoteiro.latitude}".replace(",", ".") else "0.0"
                mRoteiro.longitude = if (mRoteiro.longitude != null && mRoteiro.longitude!!.isNotEmpty()) "${mRoteiro.longitude}".replace(",", ".") else "0.0"

                // Bounds built from both points, so newLatLngBounds with 100 px padding fits the
                // user and the store on screen together.
                val boundsBuilder = LatLngBounds.Builder()

                boundsBuilder.include(
                    LatLng(
                        location.latitude,
                        location.longitude
                    )
                )

                boundsBuilder.include(
                    LatLng(
                        mRoteiro.latitude!!.toDouble(),
                        mRoteiro.longitude!!.toDouble()
                    )
                )

                // The user's marker uses the ic_pessoa icon and the store's marker the ic_loja
                // icon, titled with the store name.
                val optionsInicial = MarkerOptions()
                    .position(LatLng(location.latitude, location.longitude))
                    .title(resources.getString(R.string.mapa_minha_posicao))
                    .icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.ic_pessoa)
                    )

                val optionsFinal = MarkerOptions()
                    .position(LatLng(mRoteiro.latitude!!.toDouble(), mRoteiro.longitude!!.toDouble()))
                    .title(mRoteiro.nomLoja!!)
                    .icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.ic_loja)
                    )

                // Removing the old pair first leaves exactly one user marker and one store marker
                // after each fix.
                mMarkerInicial?.remove()
                mMarkerFinal?.remove()

                mMarkerInicial = mMap.addMarker(optionsInicial)
                mMarkerFinal = mMap.addMarker(optionsFinal)

                //Zoom para cobrir os 2 pontos no mapa
                val bounds: CameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100)
                // Only the first fix moves the camera; later fixes only move the markers.
                if (!isFirstTime) {
                    mMap.animateCamera(bounds)
                }
                isFirstTime = true
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this::class.java, e, true)
        } finally {
            // Runs on every outcome, including errors, so the progress bar shown by Task never
            // stays visible.
            hide()
        }
    }

    /**
     * AsyncTask whose background step only hands back the location it was given, so onRetorno runs
     * on the UI thread after each fix.
     */
    class Task(private val context: ActivityMapa) : AsyncTask<Location?, Void?, Location?>() {
        private var callback: CallBack_Projeto? = null
        private var direction: DirectionsResult? = null
        override fun onPostExecute(result: Location?) {
            super.onPostExecute(result)
            context.onRetorno(result)
        }

        /**
         * Runs when updateLocation creates the task, so the progress bar appears before the
         * background step starts.
         */
        init {
            context.show()
            callback = context
        }

        override fun doInBackground(vararg params: Location?): Location? {
            try {
                // A null first argument returns null. Execution with no arguments throws an index
                // error, which is logged and also yields null.
                return params[0] ?: return null
            } catch (e: Exception) {
                LogTrace.logCatch(context, context::class.java, e, false)
            }
            return null
        }
    }

    /**
     * A false result stores the message as the send error on this route's record for mTipo, then
     * offers to resend or to move on; a true result opens ActivityColeta directly.
     */
    override fun onRetorno_2(aBoolean: Boolean, mensagem: String) {
        try {
            if (!aBoolean) {
                val db = SqliteDataBaseHelper.openDB(this)
                val roteiro = Roteiro().retornar(this)!!

                val checkInOutDao = Check_In_OutDAOHelper(db)
                checkInOutDao.updateErro(roteiro.codRoteiro!!, mTipo!!, mensagem)
                SqliteDataBaseHelper.closeDB(db)

                // Html.fromHtml and toString turn the message into plain text; resend calls
                // enviaCheckInOut again, and continue opens ActivityColeta without a successful
                // send.
                Alerta.show(
                    this,
                    resources.getString(R.string.msg_erro),
                    Html.fromHtml(mensagem).toString(),
                    resources.getString(R.string.btn_reenviar),
                    DialogInterface.OnClickListener { _, _ ->
                        viewModel.enviaCheckInOut()
                    },
                    resources.getString(R.string.btn_prosseguir),
                    DialogInterface.OnClickListener { _, _ ->
                        SendIntent.with()
                            .mClassFrom(this)
                            .mClassTo(ActivityColeta::class.java)
                            .mType(R.integer.slide_from_right)
                            .go()
                    }, false
                )
            } else {
                SendIntent.with()
                    .mClassFrom(this)
                    .mClassTo(ActivityColeta::class.java)
                    .mType(R.integer.slide_from_right)
                    .go()
            }
        } catch (e: Exception) { LogTrace.logCatch(this, this::class.java, e, true) }
    }

    /**
     * Builds a Google Maps services context limited to 3 queries per second, with one-minute
     * connect, read and write timeouts, using the key from resources.
     */
    private fun getGeoContext(): GeoApiContext {
        return GeoApiContext()
            .setQueryRateLimit(3)
            .setApiKey(getString(R.string.spi_maps_key))
            .setConnectTimeout(1, TimeUnit.MINUTES)
            .setReadTimeout(1, TimeUnit.MINUTES)
            .setWriteTimeout(1, TimeUnit.MINUTES)
    }


    /**
     * Only the first grant result is checked, because every request here asks for the single
     * fine-location permission. A grant loads the map, and a denial shows a toast.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == LOCATION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mapFragment!!.getMapAsync(this)
            } else {
                Toast.makeText(this, "Não foi concedido a permissão", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Handles the camera result; super is called after the try, so it runs even when handling
     * fails.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        try {
            if (resultCode == Activity.RESULT_OK) {
                val extra: String?

                if (requestCode == 1) {
                    // Request code 1 is the photo taken from the check flow or the photo view; the
                    // path of the captured file is read from the "arquivo" extra.
                    val roteiro = Roteiro().retornar(this)!!
                    val dados = data!!.extras
                    extra = dados!!.getString("arquivo")

                    val arquivo = File(extra!!)
                    if (arquivo.isFile) {

                        val app = File(extra)
                        val uri = Uri.fromFile(app)

                        // The stored path is named with the route code and "Foto_CheckIn" or
                        // "Foto_Checkout" according to mTipo.
                        mFoto = Util.retornaCaminhoFotoURINew(
                            uri,
                            roteiro.codRoteiro!!,
                            if (mTipo != null && mTipo == 1) "Foto_CheckIn" else "Foto_Checkout",
                            this
                        )!!

                        // The file named by the extra is deleted once the new path has been
                        // returned; mFoto and the preview both use the returned path.
                        arquivo.delete()

                        Util.mostraImagem(img_foto, mFoto)
                        // Remembered so that a later cancelled camera result can restore it.
                        mFotoTemp = mFoto

                        img_foto.visibility = View.VISIBLE

                    } else {
                        Alerta.show(
                            this,
                            resources.getString(R.string.msg_atencao),
                            resources.getString(R.string.erro_foto), false
                        )
                    }
                }
            }

            // A cancelled camera result puts back the last accepted photo, or an empty path if
            // none was ever taken.
            if (resultCode == Activity.RESULT_CANCELED) {
                mFoto = mFotoTemp
            }
        } catch (e: Exception) {
            LogTrace.logCatch(this, this::class.java, e, true)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Home goes back to ActivityRoteiro from a check-in and to ActivityColeta from a check-out,
     * with the slide-from-left transition.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            SendIntent.with()
                .mClassFrom(this)
                .mClassTo(if (mTipo != null && mTipo == 1) ActivityRoteiro::class.java else
                    ActivityColeta::class.java)
                .mType(R.integer.slide_from_left)
                .go()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so only the SendIntent navigation happens, with the same targets as the
     * home button.
     */
    override fun onBackPressed() {
        SendIntent.with()
            .mClassFrom(this)
            .mClassTo(if (mTipo != null && mTipo == 1) ActivityRoteiro::class.java else
                ActivityColeta::class.java)
            .mType(R.integer.slide_from_left)
            .go()
    }

    /**
     * Swaps between the loading panel and the map panel.
     */
    private fun showLoading(show: Boolean){

        // Replaces "__CHECKINOUT" in the label's current text, so only the first call fills it in;
        // later calls find no placeholder and leave the text as it is.
        val text = tvLoadingCheckin.text.toString().replace("__CHECKINOUT", if (mTipo != null && mTipo == 1) {
            resources.getString(R.string.mapa_inicio_pesquisa)
        }else{
            resources.getString(R.string.mapa_fim_pesquisa)
        })

        tvLoadingCheckin.text = text
        clLoading.visibility = if (show) View.VISIBLE else View.GONE
        clMapa.visibility = if (show) View.GONE else View.VISIBLE

    }

    /**
     * Moves forward to the collection screen with the slide-from-right transition.
     */
    private fun openColeta(){
        SendIntent.with()
            .mClassFrom(this)
            .mClassTo(ActivityColeta::class.java)
            .mType(R.integer.slide_from_right)
            .go()
    }

    /**
     * Every command first hides the loading panel. Success opens collection, a server message
     * offers a resend, and the other errors show an alert while the user stays on the map.
     */
    private fun setUpObservers() {

        // Observed with this activity as lifecycle owner, so commands are delivered only while it
        // is started.
        viewModel.envioCheckInOutCommand.observe(this, Observer {
            when(it){
                is EnvioCheckInOutCommand.SucessoEnvio -> {
                    showLoading(false)
                    openColeta()
                }
                is EnvioCheckInOutCommand.ErroMensagemEnvio -> {
                    showLoading(false)
                    reenvio(it.mensagemSincronizacaoDados.mensagem)
                }
                is EnvioCheckInOutCommand.ErroEnvio -> {
                    showLoading(false)
                    erroTela(getString(R.string.erro_checkin))
                }
                is EnvioCheckInOutCommand.ErroMensagemEnvioFoto -> {
                    showLoading(false)
                    erroTela(it.mensagemSincronizacaoDados.mensagem)
                }
                is EnvioCheckInOutCommand.ErroEnvioFoto -> {
                    showLoading(false)
                    erroTela(getString(R.string.erro_envio_foto))
                }
            }
        })

    }


    /**
     * Resend shows the loading panel again before calling enviaCheckInOut, and the observer hides
     * it when the next result arrives; continue opens collection without a successful send.
     */
    private fun reenvio(mensagem: String){

        Alerta.show(
            this,
            resources.getString(R.string.msg_erro),
            Html.fromHtml(mensagem).toString(),
            resources.getString(R.string.btn_reenviar),
            DialogInterface.OnClickListener { _, _ ->
                showLoading(true)
                viewModel.enviaCheckInOut()
            },
            resources.getString(R.string.btn_prosseguir),
            DialogInterface.OnClickListener { _, _ -> openColeta() }, false
        )

    }

    /**
     * Plain alert; callers have already hidden the loading panel, so the map is visible behind it.
     */
    private fun erroTela(mensagem: String){
        Alerta.show(
            this,
            getString(R.string.erro),
            mensagem,
            false
        )
    }
}
