/*
 * Runs a chat screen for either a one-to-one conversation or a group, chosen by whether the
 * launching intent carries a "chatGrupo" extra, and keeps it in step with the Firebase Realtime
 * Database. onCreate fixes the sender and recipient ids and the node
 * mensagens/<sender>/<recipient>. onStart clears the list and attaches a child listener there that
 * fills the adapter and writes read flags back, and onStop detaches it, so onCreate must run
 * first. enviarMensagem writes text right away to the message nodes and conversation rows, with a
 * push request; a picked gallery file instead waits in mAnexo and is uploaded by TaskFotoChat
 * after a confirmation. onRetorno, when aBolean is true, turns the upload result into a photo URL
 * and saves the message the same way; a non-empty nomeGrupo marks group mode throughout, where
 * each member gets a copy and group read state is kept under grupoMensagem.
 */
package br.com.jalvetec.ambev.principal.chat.activity

import br.com.jalvetec.ambev.util.webclient.EndPoint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chat.adapter.MensagemAdapter
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.regras.model.Conversa
import br.com.jalvetec.ambev.regras.model.Grupo
import br.com.jalvetec.ambev.regras.model.GrupoMensagem
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Mensagem
import br.com.jalvetec.ambev.regras.model.Push
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import br.com.jalvetec.ambev.util.webclient.tasks.TaskFotoChat
import br.com.jalvetec.ambev.util.webclient.tasks.TaskPush

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.getValue
import com.google.firebase.storage.StorageReference

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Extends AppCompatProjeto and overrides its onRetorno to finish attachment sends.
 */
class ChatActivity : AppCompatProjeto() {

    /**
     * The adapter is handed this same list, so adding to it and calling notifyDataSetChanged is
     * what updates the screen; it is emptied on every onStart.
     */
    private val mensagens = ArrayList<Mensagem>()
    /**
     * Points at the "grupos" node in group mode; queryGrupo narrows it to the one child whose key
     * equals the group id. Both stay null in a one-to-one chat.
     */
    private var grupoRef: DatabaseReference? = null
    private var storageReference: StorageReference? = null
    private var mLogin: Login? = null
    private var usuarioDestinatario: Contato? = null
    private var textViewNome: TextView? = null
    private var circleImageViewFoto: CircleImageView? = null
    private var imgChatCamera: ImageView? = null

    private var adapter: MensagemAdapter? = null
    private var database: DatabaseReference? = null
    private var mensagensRef: DatabaseReference? = null
    private var childEventListener: ChildEventListener? = null
    private var childEventListenerGrupos: ChildEventListener? = null
    private var formattedDate: String? = null
    /**
     * Filled only by the group listener: listaGrupoContatos gains one entry per event, while
     * listaContatosGrupo holds the latest member list.
     */
    private val listaGrupoContatos = mutableListOf<Grupo?>()
    private val listaContatosGrupo = ArrayList<Contato>()
    private val SELECAO_CAMERA = 100
    private val SELECAO_GALERIA = 200
    private var idUsuarioRemetente: String? = null
    /**
     * The group id in group mode, otherwise the contact's codPessoa as text; it is the second path
     * segment of the listened node under mensagens.
     */
    private var idUsuarioDestinatario: String? = null
    private var reclycler_msg_chat: RecyclerView? = null
    private var contador: Int = 0
    /**
     * Holds the group id in group mode and stays empty in a one-to-one chat; the emptiness test is
     * how onStart and recuperarMensagem pick the mode.
     */
    private var nomeGrupo: String = ""
    /**
     * Local path of the picked attachment; when non-empty, the next send goes through the upload
     * path instead of writing text directly.
     */
    private var mAnexo: String = ""
    /**
     * Id of a message to scroll to, taken from the chaveMsg extra; when empty, each arriving
     * message scrolls the list to its end instead.
     */
    private var chaveMsg: String = ""
    private var fbUp: FloatingActionButton? = null
    private var fbDown: FloatingActionButton? = null
    private var grupoAtualizado: Grupo? = null
    private var edtMensagem: EditText? = null
    /**
     * Download URL of the uploaded photo, set in onRetorno and cleared after each send; when
     * empty, the message is built with flImagem false.
     */
    private var fotoEnviada: String = ""
    private var queryGrupo: Query? = null
    private var ultimoClick: Int? = 0
    private var grupo: Grupo? = null

    private var oldestPostId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        //Configurar toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        textViewNome = findViewById(R.id.textViewNomeChat)
        circleImageViewFoto = findViewById(R.id.circleImageFoto)
        edtMensagem = findViewById(R.id.editMensagem)
        imgChatCamera = findViewById(R.id.imgChatCamera)

        fbUp = findViewById(R.id.fabUp)
        fbDown = findViewById(R.id.fabDown)

        //Configurações iniciais
        storageReference = ConfiguracaoFirebase.getFirebaseStorage()
        database = ConfiguracaoFirebase.getFirebaseDatabase()

        val fabEnviar = findViewById<FloatingActionButton>(R.id.fabEnviar)
        fabEnviar.setOnClickListener {
            enviarMensagem()
        }

        // The id, header and photo setup below depends on the extras; without the chatGrupo key
        // the contact branch casts chatContato, so the intent must carry one of the two.
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.getString("chaveMsg") != null) {
                chaveMsg = bundle.getString("chaveMsg")!!
            }
            var Foto: String? = null
            // Group mode: the group id serves as recipient id and as nomeGrupo, and the roster
            // query is prepared for onStart.
            if (bundle.containsKey("chatGrupo")) {
                grupo = bundle.getSerializable("chatGrupo") as Grupo
                idUsuarioDestinatario = grupo!!.id
                findViewById<TextView>(R.id.textViewNomeChat).text = grupo!!.nome
                grupoRef = database!!.child("grupos")
                queryGrupo = grupoRef!!.orderByKey().equalTo(grupo!!.id)
                nomeGrupo = grupo!!.id!!.toString()
                // An empty foto string leaves Foto null, which selects the default padrao image
                // below; the contact branch follows the same rule.
                Foto = if (grupo!!.foto!!.length > 0) grupo!!.foto else null
            } else {
                usuarioDestinatario = bundle.getSerializable("chatContato") as Contato
                findViewById<TextView>(R.id.textViewNomeChat).text = usuarioDestinatario!!.nome
                idUsuarioDestinatario = usuarioDestinatario!!.codPessoa.toString()
                Foto = if (usuarioDestinatario!!.foto!!.length > 0) usuarioDestinatario!!.foto else null
            }

            if (Foto != null) {
                val url = Uri.parse(Foto)
                Glide.with(this)
                    .load(url)
                    .into(findViewById<CircleImageView>(R.id.circleImageFoto))
            } else {
                findViewById<CircleImageView>(R.id.circleImageFoto)
                    .setImageResource(R.drawable.padrao)
            }

            try {
                mLogin = Login().retornar(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            idUsuarioRemetente = mLogin!!.codPessoa.toString()
        }
        // The adapter gets the shared mensagens list, the logged-in id and nomeGrupo, which is
        // empty for a one-to-one chat.
        adapter = MensagemAdapter(mensagens, this, idUsuarioRemetente!!, this, nomeGrupo, "")
        val layoutManager = LinearLayoutManager(this)
        reclycler_msg_chat = findViewById(R.id.recycler_chat)
        reclycler_msg_chat!!.layoutManager = layoutManager
        reclycler_msg_chat!!.setHasFixedSize(true)
        reclycler_msg_chat!!.adapter = adapter

        // The listened node is mensagens/<logged-in id>/<contact or group id>; for example, user 7
        // talking to contact 12 listens on mensagens/7/12.
        val mensagensRef = database!!.child("mensagens")
            .child(idUsuarioRemetente!!)
            .child(idUsuarioDestinatario!!)
        this.mensagensRef = mensagensRef

        // The camera icon opens the gallery with request code SELECAO_GALERIA, the only code
        // onActivityResult acts on.
        imgChatCamera!!.setOnClickListener {
            Util.abrirGaleriaChat(this, SELECAO_GALERIA)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful gallery pick with a Uri changes state; any other result leaves mAnexo
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == SELECAO_GALERIA) {
                    if (data != null) {
                        val imagemSelecionada = data.data
                        if (imagemSelecionada != null) {
                            val nomeImagem = "chat"
                            val diretorio = "chat"
                            // Util turns the Uri into a local path using "chat" as name and
                            // folder; a null result fails the !! inside the try, so the user sees
                            // the same alert as for other errors.
                            val anexo: String? = Util.retornaCaminhoFotoURINewChat(imagemSelecionada, nomeImagem, diretorio, this)
                            mAnexo = anexo!!
                        }
                    }
                }
            } catch (e: Exception) {
                Alerta.show(this, "Atenção", "Erro ao tentar anexar", false)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // The message list is cleared and the listener attached again on every start (onStop
        // detaches it).
        recuperarMensagem()
        if (nomeGrupo.length > 0) {
            retornaListaContatosAtualizada()
        }
    }

    override fun onStop() {
        super.onStop()
        // Detaches what onStart attached, so a chat that is not in view marks nothing read.
        mensagensRef!!.removeEventListener(childEventListener!!)
        if (childEventListenerGrupos != null) {
            queryGrupo!!.removeEventListener(childEventListenerGrupos!!)
        }
    }

    /**
     * On success, the photo URL is built from a template by replacing _DATA with the upload's date
     * (data, in FormataData.Numerico form) and _ARQUIVO with the uploaded file name. For example,
     * ".../_DATA/_ARQUIVO" with file "a.jpg" gives ".../<date>/a.jpg".
     */
    override fun onRetorno(aBolean: Boolean, data: String?, mensagem: String?, nomeArquivo: String?) {
        if (aBolean) {
            try {
                Log.i("mAnexo", mAnexo + "-" + mAnexo.length)
                // fotoEnviada is rebuilt only while an attachment is pending; otherwise it keeps
                // its empty value and the message carries no image.
                if (mAnexo.length > 0) {
                    // The folder is the data_celular the upload sent.
                    val dataFormat = data.toString()
                    val url = EndPoint.portal(resources.getString(R.string.url_download_foto_chat))
                    val urlData = url.replace("_DATA", dataFormat, false)
                    fotoEnviada = urlData.replace("_ARQUIVO", nomeArquivo!!, false)
                }
                // A non-null usuarioDestinatario means a one-to-one chat: the message is saved
                // twice with the ids swapped, once per participant, then both conversation rows
                // and the push with "Send file" are written.
                if (usuarioDestinatario != null) {
                    val msg = criarMensagem(idUsuarioRemetente, mensagem, fotoEnviada, mLogin!!.nomPessoa, null)
                    Log.i("idUsuario", "$idUsuarioRemetente-$idUsuarioDestinatario")
                    msg.salvar(idUsuarioRemetente, idUsuarioDestinatario, msg)
                    msg.salvar(idUsuarioDestinatario, idUsuarioRemetente, msg)
                    salvarConversasIndividual(msg, "Send file")
                    edtMensagem!!.setText("")
                    // Clearing mAnexo here ends the attachment path that enviarMensagem left open
                    // when it returned early.
                    mAnexo = ""
                    fotoEnviada = ""
                    Log.i("mAnexoFim", "QTD$mAnexo-${mAnexo.length}")
                } else {
                    // Group branch: a fresh Mensagem is built for each member, saved with the
                    // group id and that member's id, the member's conversation row is written
                    // unread, and each member except the sender gets a separate push request.
                    val msgUtil = criaGrupoMensagem(mLogin!!.codPessoa, mensagem, fotoEnviada)
                    val listaUsuarios = ArrayList<Int>()
                    for (usuario in grupo!!.usuarios!!) {
                        val idUsuarioLista = usuario.codPessoa.toString()
                        val msgGrupo = criarMensagem(mLogin!!.codPessoa.toString(), mensagem, fotoEnviada, mLogin!!.nomPessoa, msgUtil.idGrupoMensagem)
                        msgGrupo.salvar(idUsuarioDestinatario, idUsuarioLista, msgGrupo)
                        salvarConversa(idUsuarioLista, idUsuarioDestinatario, usuarioDestinatario, msgGrupo, true)
                        if (mLogin!!.codPessoa.toString() != usuario.codPessoa.toString()) {
                            val push = Push()
                            push.method = "enviarPush"
                            push.codUserOrigem = mLogin!!.codPessoa.toString()
                            push.codUserDestino = arrayListOf(usuario.codPessoa.toString())
                            push.msg = "Send file"
                            TaskPush(this).execute(push)
                        }
                    }
                    edtMensagem!!.setText("")
                    mAnexo = ""
                    fotoEnviada = ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun enviarMensagem() {
        val textoMensagem = edtMensagem!!.text.toString()
        Log.i("mAnexo", mAnexo + "-" + mAnexo.length)
        // A pending attachment takes priority: the typed text goes along with the upload once Yes
        // is pressed, and the early return skips the clearing at the end, so mAnexo stays set
        // until onRetorno clears it.
        if (mAnexo.length > 0) {
            Alerta.show(this, "Envio de Dados?", "Por favor confirme o envio dos dados?", "Yes",
                DialogInterface.OnClickListener { dialog, which ->
                    TaskFotoChat(this).execute(mAnexo, textoMensagem)
                }, false)
            return
        } else if (textoMensagem.length == 0) {
            Toast.makeText(this, "Preencha uma mensagem", Toast.LENGTH_LONG).show()
            return
        } else if (usuarioDestinatario != null) {
            // One-to-one: the same Mensagem object is saved under both id orders, then both
            // conversation rows are written and one push carries the text.
            val obj = criarMensagem(idUsuarioRemetente, textoMensagem, fotoEnviada, mLogin!!.nomPessoa, null)
            obj.salvar(idUsuarioDestinatario, idUsuarioRemetente, obj)
            obj.salvar(idUsuarioRemetente, idUsuarioDestinatario, obj)
            edtMensagem!!.setText("")
            salvarConversasIndividual(obj, textoMensagem)
        } else {
            // Group: one Mensagem is shared by all members, and a single push lists every member
            // but the sender; for members 3, 7 and 9 with sender 7, codUserDestino is [3, 9].
            val msgUtil = criaGrupoMensagem(mLogin!!.codPessoa, textoMensagem, fotoEnviada)
            val listaIdsUsuario = ArrayList<String>()
            val msgGrupo = criarMensagem(mLogin!!.codPessoa.toString(), textoMensagem, fotoEnviada, mLogin!!.nomPessoa, msgUtil.idGrupoMensagem)
            for (usuario in grupo!!.usuarios!!) {
                val idUsuarioLista = usuario.codPessoa.toString()
                msgGrupo.salvar(idUsuarioDestinatario, idUsuarioLista, msgGrupo)
                edtMensagem!!.setText("")
                salvarConversa(idUsuarioLista, idUsuarioDestinatario, usuarioDestinatario, msgGrupo, true)
                if (mLogin!!.codPessoa.toString() != usuario.codPessoa.toString()) {
                    listaIdsUsuario.add(usuario.codPessoa.toString())
                }
            }
            val push = Push()
            push.method = "enviarPush"
            push.codUserOrigem = mLogin!!.codPessoa.toString()
            push.msg = textoMensagem
            push.codUserDestino = listaIdsUsuario
            TaskPush(baseContext).execute(push)
        }
        //Limpar mensagem
        mAnexo = ""
        fotoEnviada = ""
    }

    /**
     * Builds an unread message stamped with the current UTC minute from gmtTime; flImagem is true
     * exactly when foto is non-empty.
     */
    fun criarMensagem(idUsuario: String?, texto: String?, foto: String, nome: String?, idGrupoMensagem: String?): Mensagem {
        val mensagem = Mensagem()
        mensagem.idUsuario = idUsuario
        mensagem.mensagem = texto
        mensagem.imagem = foto
        mensagem.lido = 0
        mensagem.data = gmtTime()
        mensagem.nome = nome
        mensagem.flImagem = foto.length > 0
        mensagem.idGrupoMensagem = idGrupoMensagem
        mensagem.flExcluida = 0
        mensagem.msgAdmin = ""
        return mensagem
    }

    /**
     * Group-level record with the same timestamp and image rule; the callers in this class read
     * only its idGrupoMensagem.
     */
    fun criaGrupoMensagem(idUsuario: Int?, texto: String?, foto: String): GrupoMensagem {
        val mensagem = GrupoMensagem()
        mensagem.idRemetente = idUsuario
        mensagem.mensagem = texto
        mensagem.data = gmtTime()
        mensagem.imagem = foto
        mensagem.flImagem = foto.length > 0
        return mensagem
    }

    /**
     * Minute precision in UTC. The "HH" pattern gives hours 0 to 23, so half past midnight is
     * written as "00:30".
     */
    fun gmtTime(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(Date())
    }

    /**
     * Merges msg into mensagens with one updateChildren call; the path puts idDestinatario before
     * idRementente, so callers choose whose copy is written by the argument order.
     */
    private fun atualizaLeitura(idRementente: String?, idDestinatario: String?, msg: Mensagem) {
        val endereco = "$idDestinatario/$idRementente/"
        val referenciaFirebase = ConfiguracaoFirebase.getFirebaseDatabase()!!.child("mensagens")
        val dados = HashMap<String, Any>()
        dados["$endereco/${msg.id}/"] = msg
        referenciaFirebase.updateChildren(dados)
    }

    /**
     * Marks the group message as read for the logged-in member, keeping the members who had read it
     * already; the others stay unread. setValue replaces the whole node at
     * grupoMensagem/<group id>/<idGrupoMensagem>.
     */
    private fun atualizaLeituraGrupo(idGrupo: String?, idMensagem: String?, grupoMensagem: GrupoMensagem) {
        val listaUsuariosConversa = ArrayList<Contato>()
        val referenciaFirebase = ConfiguracaoFirebase.getFirebaseDatabase()!!
        val noMensagem = referenciaFirebase.child("grupoMensagem").child(idGrupo!!).child(grupoMensagem.idGrupoMensagem!!)
        noMensagem.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Members stored with lido 1 are collected by codPessoa; a missing node or list
                // yields none, so only the logged-in member ends up read.
                val jaLeram = dataSnapshot.getValue(GrupoMensagem::class.java)?.listaContatos.orEmpty()
                    .filter { it.lido == 1 }.map { it.codPessoa }
                for (usuario in grupo!!.usuarios!!) {
                    // The Contato objects in grupo.usuarios are changed in place and reused for
                    // every message, so their lido values reflect the last message processed.
                    if (usuario.codPessoa.toString() == mLogin!!.codPessoa.toString() || usuario.codPessoa in jaLeram) {
                        usuario.lido = 1
                    } else {
                        usuario.lido = 0
                    }
                    listaUsuariosConversa.add(usuario)
                }
                grupoMensagem.listaContatos = listaUsuariosConversa
                noMensagem.setValue(grupoMensagem)
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Writes both people's 1:1 conversation rows (unread, with obj as the last message) and sends the
     * recipient's push, for a text or an attachment.
     */
    private fun salvarConversasIndividual(obj: Mensagem, textoPush: String) {
        // The sender's profile picture URL comes from a template with _CODPESSOA and _IMAGEM
        // replaced; with no profile photo, foto stays an empty string.
        var imagem: String? = ""
        if (mLogin!!.fotoPerfil != "") {
            val url = EndPoint.portal(resources.getString(R.string.url_download_foto_perfil))
            imagem = url.replace("_CODPESSOA", mLogin!!.codPessoa.toString(), false)
            imagem = imagem.replace("_IMAGEM", mLogin!!.fotoPerfil.toString(), false)
        }
        val usuario = Contato()
        usuario.codPessoa = mLogin!!.codPessoa
        usuario.nome = mLogin!!.nomPessoa
        usuario.foto = imagem
        // The row whose idRemetente is the recipient displays the logged-in user built above; the
        // second row, the logged-in user's own, displays usuarioDestinatario.
        salvarConversa(idUsuarioDestinatario, idUsuarioRemetente, usuario, obj, false)
        salvarConversa(idUsuarioRemetente, idUsuarioDestinatario, usuarioDestinatario, obj, false)
        val listaIdsUsuario = ArrayList<String>()
        listaIdsUsuario.add(idUsuarioDestinatario!!)
        val push = Push()
        push.method = "enviarPush"
        push.codUserOrigem = mLogin!!.codPessoa.toString()
        push.codUserDestino = listaIdsUsuario
        push.msg = textoPush
        TaskPush(baseContext).execute(push)
    }

    /**
     * Writes an unread conversation row; group rows carry the activity's grupo and ignore
     * usuarioExibicao, and isGroup is stored as the text "true" or "false".
     */
    private fun salvarConversa(idRemetente: String?, idDestinatario: String?, usuarioExibicao: Contato?, msg: Mensagem, isGroup: Boolean) {
        val conversaRemetente = Conversa()
        conversaRemetente.idDestinatario = idDestinatario
        conversaRemetente.idRemetente = idRemetente
        conversaRemetente.ultimaMensagem = msg.mensagem
        conversaRemetente.lido = 0
        if (!isGroup) {
            conversaRemetente.usuarioExibicao = usuarioExibicao
            conversaRemetente.isGroup = "false"
        } else {
            conversaRemetente.isGroup = "true"
            conversaRemetente.grupo = grupo
        }
        conversaRemetente.salvar()
    }

    /**
     * Same fields as salvarConversa but with lido 1; called while the chat is open and messages
     * arrive, so the logged-in user's own row reads as read.
     */
    private fun atualizarConversa(idRemetente: String?, idDestinatario: String?, usuarioExibicao: Contato?, msg: Mensagem, isGroup: Boolean) {
        val conversaRemetente = Conversa()
        conversaRemetente.idDestinatario = idDestinatario
        conversaRemetente.idRemetente = idRemetente
        conversaRemetente.ultimaMensagem = msg.mensagem
        conversaRemetente.lido = 1
        if (!isGroup) {
            conversaRemetente.usuarioExibicao = usuarioExibicao
            conversaRemetente.isGroup = "false"
        } else {
            conversaRemetente.isGroup = "true"
            conversaRemetente.grupo = grupo
        }
        conversaRemetente.salvar()
    }

    private fun recuperarMensagem() {
        mensagens.clear()
        contador = 0
        // Firebase calls onChildAdded once for each existing child and again for each later one,
        // so this handler both loads the history and receives new messages.
        childEventListener = object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                try {
                    val msg = dataSnapshot.getValue<Mensagem>()
                    contador++
                    oldestPostId = dataSnapshot.key
                    var isMensagem = false
                    // A linear scan by id keeps a message from being listed twice, but the
                    // read-flag updates below still run for a repeated one.
                    if (mensagens.size > 0) {
                        for (c in mensagens) {
                            if (c.id == msg!!.id) {
                                isMensagem = true
                            }
                        }
                    }
                    if (!isMensagem) mensagens.add(msg!!)
                    // One-to-one: every arriving message rewrites the logged-in user's
                    // conversation row as read, and an unread message from the other person is
                    // then marked read in both copies.
                    if (nomeGrupo.length == 0) {
                        atualizarConversa(
                            idUsuarioRemetente,
                            idUsuarioDestinatario,
                            usuarioDestinatario,
                            msg!!,
                            false
                        )
                        if (msg.lido == 0) {
                            if (mLogin!!.codPessoa.toString() != msg.idUsuario) {
                                // The arguments are swapped, so this write goes to the logged-in
                                // user's own copy, after lido is set to 1.
                                msg.lido = 1
                                atualizaLeitura(
                                    idUsuarioDestinatario,
                                    idUsuarioRemetente,
                                    msg
                                )
                            }
                            // This second write targets the other participant's copy, so the
                            // sender also sees the message as read.
                            if (mLogin!!.codPessoa.toString() != msg.idUsuario) {
                                msg.lido = 1
                                atualizaLeitura(idUsuarioRemetente, idUsuarioDestinatario, msg)
                            }
                        }
                    } else {
                        // Group: a GrupoMensagem with this message's fields is built so
                        // atualizaLeituraGrupo can store it with the updated read list; idUsuario
                        // must hold digits, or toInt throws and the catch skips the rest for this
                        // message.
                        val grupoMsg = GrupoMensagem()
                        grupoMsg.idGrupoMensagem = msg!!.idGrupoMensagem
                        grupoMsg.mensagem = msg!!.mensagem
                        grupoMsg.data = msg.data
                        grupoMsg.idRemetente = msg.idUsuario!!.toInt()
                        grupoMsg.imagem = msg.imagem

                        atualizarConversa(idUsuarioRemetente, idUsuarioDestinatario, usuarioDestinatario, msg, true)
                        atualizaLeituraGrupo(
                            idUsuarioDestinatario,
                            msg.idGrupoMensagem!!,
                            grupoMsg
                        )
                        adapter!!.notifyDataSetChanged()
                    }
                    // Scrolls to the position of the target message in the list.
                    if (chaveMsg == msg!!.id) {
                        reclycler_msg_chat!!.smoothScrollToPosition(mensagens.indexOfFirst { it.id == msg.id })
                    }
                    // With no target message, each arrival scrolls to the newest; with 5 messages
                    // in the list that is position 4.
                    if (chaveMsg.length == 0) {
                        reclycler_msg_chat!!.smoothScrollToPosition(mensagens.size - 1)
                    }
                    adapter!!.notifyDataSetChanged()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onCancelled(error: DatabaseError) {}
        }
        mensagensRef!!.addChildEventListener(childEventListener!!)
    }

    @Throws(Exception::class)
    fun contains(valor: String): Boolean {
        var verdadeiro = false
        val vetValor = arrayOf(".jpeg", ".jpg", ".png", ".pdf", ".mp4")
        for (i in vetValor.indices) {
            Log.i("valor", valor)
            if (valor.contains(vetValor[i], false)) {
                verdadeiro = true
                break
            }
        }
        return verdadeiro
    }

    /**
     * Group mode only: queryGrupo matches just the group whose key equals the group id, so at most
     * one group node is delivered.
     */
    fun retornaListaContatosAtualizada() {
        listaGrupoContatos.clear()
        listaContatosGrupo.clear()

        // The returned listener is kept so onStop can detach it from the same query.
        childEventListenerGrupos = queryGrupo!!.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                try {
                    val grupo = dataSnapshot.getValue(Grupo::class.java)
                    listaGrupoContatos.add(grupo)
                    listaContatosGrupo.addAll(grupo!!.usuarios!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Like onChildRemoved below, this replaces listaContatosGrupo with the snapshot's
            // members, while listaGrupoContatos keeps growing by one entry per event.
            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                try {
                    val grupo = dataSnapshot.getValue(Grupo::class.java)
                    listaGrupoContatos.add(grupo)
                    listaContatosGrupo.clear()
                    listaContatosGrupo.addAll(grupo!!.usuarios!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                try {
                    val grupo = dataSnapshot.getValue(Grupo::class.java)
                    listaGrupoContatos.add(grupo)
                    listaContatosGrupo.clear()
                    listaContatosGrupo.addAll(grupo!!.usuarios!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }
}
