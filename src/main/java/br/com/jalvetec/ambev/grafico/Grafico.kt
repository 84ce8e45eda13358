package br.com.jalvetec.ambev.grafico

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

import br.com.jalvetec.ambev.regras.model.GraficoResumoShare

import java.util.ArrayList
import java.util.Locale

/**
 * Share chart of the summary dialog: one horizontal bar per indicador, its length the percentual
 * (0 to 100) and its value written at the end, e.g. "25,0%".
 */
class Grafico(context: Context, private val dados: ArrayList<GraficoResumoShare>) : View(context) {

    private val densidade = resources.displayMetrics.density
    private val alturaLinha = 36 * densidade
    private val margem = 8 * densidade

    private val pincelTexto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 13 * densidade
    }
    private val pincelBarra = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pincelFundo = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val largura = MeasureSpec.getSize(widthMeasureSpec)
        val altura = (dados.size * alturaLinha + 2 * margem).toInt()
        setMeasuredDimension(largura, resolveSize(altura, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dados.isEmpty()) return

        // Labels take the width of the longest one, at most a third of the view.
        val larguraRotulo = minOf(
            dados.maxOf { pincelTexto.measureText(it.indicador ?: "") },
            width / 3f
        )
        val larguraValor = pincelTexto.measureText("100,0%")
        val inicioBarra = margem + larguraRotulo + margem
        val larguraBarras = width - inicioBarra - margem - larguraValor - margem
        if (larguraBarras <= 0) return

        dados.forEachIndexed { i, item ->
            val topo = margem + i * alturaLinha
            val meio = topo + alturaLinha / 2
            val baseTexto = meio - (pincelTexto.descent() + pincelTexto.ascent()) / 2

            val rotulo = item.indicador ?: ""
            canvas.drawText(cortar(rotulo, larguraRotulo), margem, baseTexto, pincelTexto)

            val percentual = (item.percentual ?: 0f).coerceIn(0f, 100f)
            val barra = RectF(inicioBarra, topo + alturaLinha * 0.2f,
                inicioBarra + larguraBarras, topo + alturaLinha * 0.8f)
            canvas.drawRect(barra, pincelFundo)
            barra.right = inicioBarra + larguraBarras * percentual / 100f
            pincelBarra.color = CORES[i % CORES.size]
            canvas.drawRect(barra, pincelBarra)

            val valor = String.format(Locale("pt", "BR"), "%.1f%%", item.percentual ?: 0f)
            canvas.drawText(valor, inicioBarra + larguraBarras + margem, baseTexto, pincelTexto)
        }
    }

    // Shortens a label that does not fit, ending it with "…".
    private fun cortar(texto: String, largura: Float): String {
        if (pincelTexto.measureText(texto) <= largura) return texto
        val quantos = pincelTexto.breakText(texto, true, largura - pincelTexto.measureText("…"), null)
        return texto.substring(0, quantos) + "…"
    }

    companion object {
        private val CORES = intArrayOf(
            Color.parseColor("#1565C0"), Color.parseColor("#2E7D32"), Color.parseColor("#F9A825"),
            Color.parseColor("#C62828"), Color.parseColor("#6A1B9A"), Color.parseColor("#00838F"),
            Color.parseColor("#EF6C00"), Color.parseColor("#4E342E")
        )

        fun addData(context: Context, dados: ArrayList<GraficoResumoShare>): View {
            return Grafico(context, dados)
        }
    }
}
