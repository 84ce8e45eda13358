package br.com.jalvetec.ambev;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import br.com.jalvetec.ambev.principal.ActivityApresentecao;

/**
 * The app's start on this host (README: "Start the app"): the portal stand-in runs, the real Application
 * and the launcher activity come up under Robolectric, the app goes on from screen to screen as it would,
 * and the last screen is printed with its texts and saved as target/tela.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp extends AppTeste {

    @Test
    public void iniciar() throws Exception {
        System.out.println("Portal: " + portal.url());
        Activity tela = Robolectric.buildActivity(ActivityApresentecao.class).setup().get();
        for (Activity proxima = tela; proxima != null; proxima = esperarProxima(tela)) {
            tela = proxima;
            System.out.println("Na tela: " + tela.getClass().getName());
        }
        View raiz = tela.getWindow().getDecorView();
        imprimirTextos(raiz);
        Bitmap imagem = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        try (FileOutputStream saida = new FileOutputStream("target/tela.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Imagem da tela: target/tela.png");
    }

    private static Activity esperarProxima(Activity tela) throws Exception {
        try {
            return seguir(tela);
        } catch (AssertionError nenhuma) {
            return null;
        }
    }

    private static void imprimirTextos(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  texto: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprimirTextos(((ViewGroup) view).getChildAt(i));
        }
    }
}
