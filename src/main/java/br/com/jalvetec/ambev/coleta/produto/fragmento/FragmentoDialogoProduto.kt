/*
 * Collects one product's survey data (presence, price, stock and a low-stock flag) in a dialog and
 * saves it as a ColetaProduto row. onCreateDialog builds the AlertDialog and onCreateView inflates
 * the layout into it. onActivityCreated then runs controles, which reads the product and list
 * position from the arguments, loads any saved record for the current survey and SKU, fills the
 * fields and shows or hides sections from the product's vinculo flags. onShow takes over the
 * button clicks so that Save can validate before closing. gravar deletes and reinserts the record,
 * dismisses the dialog and reports the position to the host through CallBack_Projeto.
 */
package br.com.jalvetec.ambev.coleta.produto.fragmento

import android.app.Dialog
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.ColetaProduto
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.Vinculo_Produto
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.TextWatcherFormatProduto
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaProdutoDAOHelper

import java.text.NumberFormat
import java.util.Locale

/**
 * The class is its own show, click and switch listener, so every handler shares the fields below
 * and reads the same inflated view.
 */
class FragmentoDialogoProduto : FragmentoAppProjeto(), DialogInterface.OnShowListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var mView: View
    private lateinit var mAlertDialog: AlertDialog

    private lateinit var btnSalvar: Button
    private lateinit var btnFechar: Button
    /**
     * The view that opened the dialog, passed to show; it is made clickable again on Cancel or
     * after saving, and stays null if show was not used.
     */
    private var vButton: View? = null
    /**
     * Starts at 0, is overwritten from the "posicao" argument, and is passed to onRetorno after
     * saving.
     */
    private var posicao: Int? = 0
    private var produto: Produto? = null

    /**
     * Record found in controles; gravar reuses its id so the old row is removed before the new one
     * is inserted, and null means a new record with id 0.
     */
    private var mColetaProduto: ColetaProduto? = null

    private var TAG = "FRAGMENTO_PRODUTO"

    /**
     * Both buttons get null listeners here, and onShow attaches the real ones, so a click does not
     * close the dialog before validation runs.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(),
                R.style.MyAlertDialogStyle_FragmentoDialogo)
                .setIcon(null)
                .setNegativeButton(requireActivity().resources.getString(R.string.btn_cancelar), null)
                .setPositiveButton(requireActivity().resources.getString(R.string.btn_salvar), null)
                .setTitle(requireActivity().resources.getString(R.string.coleta_produto))

        mAlertDialog = builder.create()
        mAlertDialog.setOnShowListener(this)

        return mAlertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.layout_fragmento_produto, container, false)
        // onCreateDialog has already run, so mAlertDialog exists and the inflated layout becomes
        // its content view.
        mAlertDialog.setView(mView)

        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            // controles needs requireView, which is why it runs here, after the view exists; any
            // exception is logged instead of crashing the screen.
            controles()
        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun controles() {
        // The database is opened for the single lookup below and closed before the visibility
        // rules are applied.
        val db : SQLiteDatabase = SqliteDataBaseHelper.openDB(requireContext())

        (requireView().findViewById<View>(R.id.s_presente) as Switch).setOnCheckedChangeListener(this)
        (requireView().findViewById<View>(R.id.s_estoque_baixo) as Switch).setOnClickListener(this)
        (requireView().findViewById<View>(R.id.edt_preco) as EditText).addTextChangedListener(TextWatcherFormatProduto(requireContext(), requireView().findViewById<View>(R.id.edt_preco) as EditText))

        // PREENCHE CAMPOS DA COLETA
        if (arguments != null) {
            // The arguments must hold a Serializable Produto under "produto"; getInt returns 0
            // when "posicao" is absent.
            produto = arguments!!.getSerializable("produto") as Produto
            posicao = arguments!!.getInt("posicao")

            (requireView().findViewById<View>(R.id.nome_sku) as TextView).text = produto!!.desSku.toString()

            // The current survey's id and the product's SKU form the lookup key, and both are
            // forced non-null.
            val p = Pesquisa().retornar(requireContext())

            val dao = ColetaProdutoDAOHelper(db)

            // A null result means nothing has been saved for this SKU in this survey, so the
            // fields keep their layout defaults.
            mColetaProduto = dao.select(p!!.id!!, produto?.codSku!!)

            if (mColetaProduto != null) {
                // The switches are only ever turned on here; checking s_presente fires
                // onCheckedChanged, which shows ln_produto.
                if (mColetaProduto!!.flPresente == 1) (requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked = true
                if (mColetaProduto!!.flEstoqueBaixo == 1) (requireView().findViewById<View>(R.id.s_estoque_baixo) as Switch).isChecked = true

                (requireView().findViewById<View>(R.id.edt_preco) as EditText).setText(mColetaProduto!!.preco)
                (requireView().findViewById<View>(R.id.edt_estoque) as EditText).setText(mColetaProduto!!.estoque.toString())

            }

        }// FIM IF GET SERIALIZABLE

        SqliteDataBaseHelper.closeDB(db)

        // With no product, ativa_desativa gets null and every section stays visible.
        ativa_desativa(if (produto != null) produto!!.vinculo else null)

    }

    /**
     * A section is hidden only when its flag equals exactly 0; a null vinculo compares unequal, so
     * it shows everything. Example: flPreco 0, flEstoque 1, flBaixoVolume 0 shows only the stock
     * section.
     */
    private fun ativa_desativa(vinculo: Vinculo_Produto?) {
        if (vinculo?.flPreco == 0) {
            (requireView().findViewById<View>(R.id.ln_preco) as LinearLayout).visibility = View.GONE
        } else {
            (requireView().findViewById<View>(R.id.ln_preco) as LinearLayout).visibility = View.VISIBLE
        }

        if (vinculo?.flEstoque == 0) {
            (requireView().findViewById<View>(R.id.ln_estoque) as LinearLayout).visibility = View.GONE
        } else {
            (requireView().findViewById<View>(R.id.ln_estoque) as LinearLayout).visibility = View.VISIBLE
        }

        if (vinculo?.flBaixoVolume == 0) {
            (requireView().findViewById<View>(R.id.ln_estoque_baixo) as LinearLayout).visibility = View.GONE
        } else {
            (requireView().findViewById<View>(R.id.ln_estoque_baixo) as LinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Only the s_presente switch is handled: ln_produto follows its state and the vinculo rules
     * are applied again to the inner sections.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            if (buttonView == (requireView().findViewById<View>(R.id.s_presente) as Switch)) {
                (requireView().findViewById<View>(R.id.ln_produto) as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.GONE
                ativa_desativa(produto?.vinculo)
            }

        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }

    }

    /**
     * The fragment is added by a transaction under TAG; commitAllowingStateLoss lets the commit
     * proceed even after the activity's state has been saved.
     */
    fun show(manager: FragmentManager, v: View) {
        try {
            vButton = v

            val transaction = manager.beginTransaction()
            transaction.add(this, TAG)
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTrace.logCatch(v.context, v.context.javaClass, e, true)
        }

    }

    /**
     * Dialog buttons exist only once the dialog is shown, so the listeners that replace the
     * default auto-dismiss are attached here.
     */
    override fun onShow(dialog: DialogInterface?) {
        btnSalvar = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        btnSalvar.setOnClickListener(this)

        btnFechar = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnFechar.setOnClickListener(this)
    }

    /**
     * Cancel just re-enables the trigger and closes. Save runs the checks in order, and any failed
     * check returns with the dialog still open.
     */
    override fun onClick(v: View?) {
        var msg = ""

        try {
            if (v == btnFechar) {
                vButton?.isClickable = true
                mAlertDialog.dismiss()
            } else if (v == btnSalvar) {
                // validação preço
                if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked && (requireView().findViewById<View>(R.id.ln_preco) as LinearLayout).visibility == View.VISIBLE) {
                    // Price and stock are validated only when the product is present and the
                    // matching section is visible.
                    if (!Util.validaEditTextPreco((requireView().findViewById<View>(R.id.edt_preco) as EditText), requireContext()))
                        return
                }

                // validação estoque
                if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked && (requireView().findViewById<View>(R.id.ln_estoque) as LinearLayout).visibility == View.VISIBLE) {
                    if (!Util.validaEditTextInteiro((requireView().findViewById<View>(R.id.edt_estoque) as EditText), requireContext(), true))
                        return
                }

                // valida preço mínimo e máximo
                if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked && (requireView().findViewById<View>(R.id.ln_preco) as LinearLayout).visibility == View.VISIBLE && produto!!.flConcorrente == 0 && produto!!.vinculo!!.flPreco == 1) {
                    // The range check applies only to products with flConcorrente 0 whose vinculo
                    // asks for a price.
                    val strPreco = (requireView().findViewById<View>(R.id.edt_preco) as EditText).text.toString()
                    // The formatted text is turned into a number, e.g. "R$1.234,56" becomes
                    // "1234,56" and then "1234.56", which is 1234.56.
                    val preco = strPreco.replace("[R]".toRegex(), "")
                            .replace("[$]".toRegex(), "")
                            .replace(".", "")
                            .replace(",", ".").toDouble()

                    // Limits go through toString before being parsed as Double; a 0 in either
                    // limit turns the range check off.
                    val min = produto!!.vinculo!!.precoMinimo.toString().toDouble()
                    val max = produto!!.vinculo!!.precoMaximo.toString().toDouble()

                    // Example: with min 5.0, max 10.0 and a price of 12.5, the price is out of
                    // range and the message is built.
                    if (min != 0.0 && max != 0.0 && (preco < min || preco > max)) {
                        // The placeholders _COLETADO, _MINIMO and _MAXIMO are replaced by the
                        // typed text and by the limits formatted as pt-BR currency.
                        msg = resources.getString(R.string.coleta_fragmento_preco).replace("_COLETADO", (requireView().findViewById<View>(R.id.edt_preco) as EditText).text.toString())
                        val strMin = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(min)
                        msg = msg.replace("_MINIMO", strMin)
                        val strMax = NumberFormat.getCurrencyInstance(Locale("pt", "BR")).format(max)
                        msg = msg.replace("_MAXIMO", strMax)
                    }

                    // A non-empty message means the price is out of range; the alert's button
                    // still saves through gravar, and the return skips the direct save.
                    if (!msg.isEmpty()) {
                        Alerta.show(requireContext(), requireContext().resources.getString(R.string.msg_atencao), msg, resources.getString(R.string.btn_gravar), DialogInterface.OnClickListener { _, _ ->
                            try {
                                gravar()
                            } catch (e: Exception) {
                                LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
                            }
                        }, false)
                        return
                    }
                }

                // Reached when every check passed or the range check did not apply.
                gravar()
            }

        } catch (e: Exception) {
            LogTrace.logCatch(requireContext(), requireContext().javaClass, e, true)
        }

    }

    @Throws(Exception::class)
    private fun gravar() {
        // The survey is fetched again so the saved row carries the current survey id.
        val pesquisa = Pesquisa()
        val p = pesquisa.retornar(requireContext())!!

        // grava na memória
        val flPresente = if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked) 1 else 0
        // The price is stored as the typed text with characters up to ' ' trimmed from both ends,
        // or as "" when it is absent or hidden.
        val preco = if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked && (requireView().findViewById<View>(R.id.ln_preco) as LinearLayout).visibility == View.VISIBLE) (requireView().findViewById<View>(R.id.edt_preco) as EditText).text.toString().trim { it <= ' ' } else ""
        // parseInt depends on the integer check in onClick having passed; a parse error propagates
        // to the caller's logCatch.
        val estoque = if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked && (requireView().findViewById<View>(R.id.ln_estoque) as LinearLayout).visibility == View.VISIBLE) Integer.parseInt((requireView().findViewById<View>(R.id.edt_estoque) as EditText).text.toString()) else 0

        val coleta_produto = ColetaProduto()

        // Reusing the loaded id lets the delete below remove the earlier row for this SKU.
        coleta_produto.id = if (mColetaProduto != null) mColetaProduto!!.id else 0
        coleta_produto.codPesquisa = p.id
        coleta_produto.codCategoria = produto!!.codCategoria
        coleta_produto.codSubCategoria = produto!!.codSubCategoria
        coleta_produto.codSku = produto!!.codSku
        coleta_produto.flPresente = flPresente
        coleta_produto.estoque = estoque.toInt()
        // Low stock counts only when the product is present, its section is visible and the switch is checked.
        coleta_produto.flEstoqueBaixo = if ((requireView().findViewById<View>(R.id.s_presente) as Switch).isChecked && (requireView().findViewById<View>(R.id.ln_estoque_baixo) as LinearLayout).visibility == View.VISIBLE && (requireView().findViewById<View>(R.id.s_estoque_baixo) as Switch).isChecked) 1 else 0
        coleta_produto.preco = preco
        // Marks the Produto read from the arguments with status 2 before returning.
        produto!!.status = 2

        val db : SQLiteDatabase = SqliteDataBaseHelper.openDB(requireContext())

        val dao = ColetaProdutoDAOHelper(db)
        // Saving deletes by id and then inserts, instead of updating in place.
        dao.deletar(coleta_produto.id)
        dao.insert(coleta_produto)

        SqliteDataBaseHelper.closeDB(db)

        // Re-enables the trigger view so the user can open the dialog again.
        vButton?.isClickable = true

        // After dismissing, the host context must implement CallBack_Projeto or the cast throws;
        // onRetorno receives the list position.
        mAlertDialog.dismiss()

        (requireContext() as CallBack_Projeto).onRetorno(posicao!!)
    }

}// Required empty public constructor
