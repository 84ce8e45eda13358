/*
 * Screen for creating a chat group from the contacts passed in the launching intent under
 * "membros". onCreate wires the views, loads the logged-in Login and shows the selected members in
 * a horizontal list. Tapping the image opens the gallery, and onActivityResult stores the chosen
 * file's path in caminhoFoto and previews the image. The save button starts TaskFotoGrupo with
 * caminhoFoto. When onRetornoFotoGrupo gets success, it adds the current user to the members,
 * fills the Grupo, saves it and opens ChatActivity with the group under "chatGrupo".
 */
package br.com.jalvetec.ambev.principal.chat.activity

import br.com.jalvetec.ambev.util.webclient.EndPoint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chat.adapter.GrupoSelecionadoAdapter
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.regras.model.Grupo
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import br.com.jalvetec.ambev.util.webclient.tasks.TaskFotoGrupo
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.storage.StorageReference
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

class CadastroGrupoActivity : AppCompatProjeto() {

    var reclyclerMembrosSelecionados: RecyclerView? = null
    var edtNomeGrupo: EditText? = null
    var imgNomeGrupo: CircleImageView? = null
    var fabSalvarGrupo: FloatingActionButton? = null
    var storageReference: StorageReference? = null
    var grupoSelecionadoAdapter: GrupoSelecionadoAdapter? = null
    /**
     * This same list instance is handed to the adapter and later assigned to grupo.usuarios, so
     * adding to it changes both.
     */
    val listaMembrosSelecionado = ArrayList<Contato>()
    var grupo: Grupo?= null
    var mLogin : Login? = null
    val SELECAO_GALERIA = 1
    /**
     * Stays empty until a gallery pick resolves to an existing file; while it is empty,
     * onRetornoFotoGrupo stores an empty photo.
     */
    var caminhoFoto = ""
    /**
     * Path resolved from the picked Uri, held only until the file check in onActivityResult.
     */
    var foto : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cadastro_grupo)

        this.findViewById<Toolbar>(br.com.jalvetec.ambev.R.id.toolbar).title = "New Group"
        setSupportActionBar(this.findViewById(br.com.jalvetec.ambev.R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        this.reclyclerMembrosSelecionados = this.findViewById(R.id.recyclerMembrosCadGrupos)
        this.edtNomeGrupo = this.findViewById(R.id.edtNomeGrupo)
        this.imgNomeGrupo = this.findViewById(R.id.imgFotoGrupo)
        this.fabSalvarGrupo = this.findViewById(R.id.fabSalvarGrupo)
        this.grupo = Grupo()

        // If reading the login fails, the error is only printed and mLogin stays null;
        // onRetornoFotoGrupo then throws on mLogin!! and shows its error toast.
        try {
            mLogin = Login().retornar(this.baseContext)
        }
        catch (e : Exception){
            e.printStackTrace()
        }

        this.storageReference = ConfiguracaoFirebase.getFirebaseStorage()

        this.imgNomeGrupo!!.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

            // The picker is started only if some app can handle ACTION_PICK on images.
            if (intent.resolveActivity(packageManager) != null) {
                startActivityForResult(intent, SELECAO_GALERIA)
            }
        })

        this.fabSalvarGrupo!!.setOnClickListener(View.OnClickListener {
            // caminhoFoto is passed even when it is still empty because no photo was chosen.
            TaskFotoGrupo(this).execute(caminhoFoto)
        })

        if (intent.getExtras() != null) {
            val bundle = intent.getExtras()
            // Expects the "membros" extra to hold an ArrayList of Contato.
            val membros = bundle!!.getSerializable("membros") as ArrayList<Contato>

            listaMembrosSelecionado.addAll(membros)
        }

        // The member count replaces "%s" in the resource text, so three contacts put "3" in its
        // place. The count is taken before the logged-in user is added on save.
        this.findViewById<TextView>(R.id.txtParticipantes).text = getString(R.string.participantes).replace("%s", listaMembrosSelecionado.size.toString())

        this.grupoSelecionadoAdapter = GrupoSelecionadoAdapter(listaMembrosSelecionado, getApplicationContext())

        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false)

        this.reclyclerMembrosSelecionados!!.layoutManager = layoutManager
        this.reclyclerMembrosSelecionados!!.setHasFixedSize(true)

        this.reclyclerMembrosSelecionados!!.adapter = this.grupoSelecionadoAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any exception here, such as a null intent or an unresolved path, is printed and leaves
        // caminhoFoto and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {

            try {

                val localSelecionado = data!!.data

                foto = if (localSelecionado != null) Util.retornaPathImage(localSelecionado, this) else null
                val imagem = MediaStore.Images.Media.getBitmap(contentResolver, data.data)
                val file = File(foto!!)

                // Only an existing regular file updates the stored path and the preview.
                if (file.isFile) {
                    this.caminhoFoto = file.absolutePath
                    this.imgNomeGrupo!!.setImageBitmap(imagem)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Does nothing when success is false; data supplies the value for the URL's _DATA placeholder.
     */
    override fun onRetornoFotoGrupo(success: Boolean, data: String?, mensagem: String?) {

        if (success) {

            try {
                val nome = this.edtNomeGrupo!!.text.toString()

                // the logged-in user also joins the group as a member
                val contato = Contato()
                contato.codPessoa = mLogin!!.codPessoa
                contato.nome = mLogin!!.nomPessoa
                contato.rota = mLogin!!.desRota

                // The logged-in user is added only when no member has the same codPessoa, so the
                // creator is not listed twice.
                if (this.listaMembrosSelecionado.none { it.codPessoa == contato.codPessoa }) this.listaMembrosSelecionado.add(contato)

                val file = File(this.caminhoFoto)

                this.grupo!!.usuarios = this.listaMembrosSelecionado
                this.grupo!!.nome = nome
                this.grupo!!.codPessoa = mLogin!!.codPessoa
                this.grupo!!.bu = mLogin!!.codSubBU

                // With a photo file, _DATA in the EndPoint.portal template becomes data, or the
                // text "null" if data is null. _ARQUIVO becomes the name from
                // Util.retonarNomeFoto. Without a file, foto is set to an empty string.
                if (file.isFile)
                {

                    val url = EndPoint.portal(getString(R.string.url_download_foto_chat)).replace("_DATA", data.toString())
                    this.grupo!!.foto = url.replace("_ARQUIVO", Util.retonarNomeFoto(file.name))
                }
                else  this.grupo!!.foto = ""

                // The group is saved before ChatActivity is started with this same object as its
                // "chatGrupo" extra.
                this.grupo!!.salvar()

                val i = Intent(this, ChatActivity::class.java)
                i.putExtra("chatGrupo", grupo)
                startActivity(i)
            }
            catch (e : Exception){
                // Any exception, such as a null mLogin, is printed and reported in a toast, and
                // ChatActivity is not opened.
                e.printStackTrace()
                Toast.makeText(this, "Could not save the group", Toast.LENGTH_LONG).show()
            }
        }
    }
}
