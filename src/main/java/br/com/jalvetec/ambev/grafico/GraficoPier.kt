package br.com.jalvetec.ambev.grafico

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout

import br.com.jalvetec.ambev.regras.model.Grafico

/**
 * Effectiveness pie: one slice each for the started, pending, sent and justified counts, with a
 * legend under it giving each count and its share. Null counts are taken as 0.
 */
class GraficoPier(private val context: Context) {

    fun addData(grafico: Grafico): View {
        val fatias = listOf(
            Fatia("Iniciada", grafico.iniciada ?: 0, Color.parseColor("#F9A825")),
            Fatia("Pendente", grafico.pendente ?: 0, Color.parseColor("#C62828")),
            Fatia("Transmitida", grafico.transmitida ?: 0, Color.parseColor("#2E7D32")),
            Fatia("Justificada", grafico.justificada ?: 0, Color.parseColor("#1565C0"))
        )
        return Pizza(context, fatias)
    }

    private class Fatia(val nome: String, val quantidade: Int, val cor: Int)

    private class Pizza(context: Context, private val fatias: List<Fatia>) : View(context) {

        private val densidade = resources.displayMetrics.density
        private val margem = 16 * densidade
        private val alturaLegenda = 28 * densidade
        private val pincel = Paint(Paint.ANTI_ALIAS_FLAG)
        private val pincelTexto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.DKGRAY
            textSize = 14 * densidade
        }

        init {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val largura = MeasureSpec.getSize(widthMeasureSpec)
            // A square pie as wide as the view (at most 300dp), then one legend line per slice.
            val diametro = minOf(largura - 2 * margem, 300 * densidade)
            val altura = (margem + diametro + margem + fatias.size * alturaLegenda + margem).toInt()
            setMeasuredDimension(largura, resolveSize(altura, heightMeasureSpec))
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val total = fatias.sumOf { it.quantidade }
            val diametro = minOf(width - 2 * margem, 300 * densidade)
            if (diametro <= 0) return
            val esquerda = (width - diametro) / 2
            val circulo = RectF(esquerda, margem, esquerda + diametro, margem + diametro)

            if (total <= 0) {
                pincel.color = Color.LTGRAY
                canvas.drawOval(circulo, pincel)
            } else {
                var inicio = -90f
                for (fatia in fatias) {
                    if (fatia.quantidade <= 0) continue
                    val angulo = 360f * fatia.quantidade / total
                    pincel.color = fatia.cor
                    canvas.drawArc(circulo, inicio, angulo, true, pincel)
                    inicio += angulo
                }
            }

            // Legend: colour square, name, count and share.
            var topo = circulo.bottom + margem
            val lado = 14 * densidade
            for (fatia in fatias) {
                val meio = topo + alturaLegenda / 2
                pincel.color = fatia.cor
                canvas.drawRect(margem, meio - lado / 2, margem + lado, meio + lado / 2, pincel)
                val percentual = if (total > 0) 100f * fatia.quantidade / total else 0f
                val texto = String.format("%s: %d (%.1f%%)", fatia.nome, fatia.quantidade, percentual)
                val base = meio - (pincelTexto.descent() + pincelTexto.ascent()) / 2
                canvas.drawText(texto, margem + lado + margem / 2, base, pincelTexto)
                topo += alturaLegenda
            }
        }
    }
}
