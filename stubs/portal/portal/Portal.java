/*
 * Stand-in for the app's only server ("the portal"), written for this project. The real portal
 * cannot be reached here, so the tests and the start command run this small replacement in-process
 * on a free loopback port (MockWebServer with a Dispatcher). It serves every address the app calls
 * (util/webclient/EndPoint.kt plus the chat/photo URL strings of the resources) in the form the
 * app sends and parses, answering from the data file stubs/portal/portal-data.json and from what
 * the app has sent before (kept in memory). Test code only; never shipped in the app.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The portal stand-in. {@code Portal.start()} reads the data file and listens on 127.0.0.1 at a
 * free port; {@link #url()} is the host to hand to the app (system property {@code portal.url}).
 *
 * <p>Every request handled is recorded under the endpoint's file name without ".php" (for example
 * "dadosJsonLogin", "salva_foto", "salva_dados_json", "salva_check_in_out", "chat", "fileChat",
 * "download_nova_versao", "ImagensPromotor", "ImagensChat", "hubmobile"): see
 * {@link #recebidos(String)}.
 */
public final class Portal {

    /** Path of the data file, relative to the project root (Maven's working dir). */
    public static final String ARQUIVO_DADOS = "stubs/portal/portal-data.json";

    /** Every list key of DadosJson / DadosJsonNew: always sent, empty when there is nothing. */
    private static final String[] LISTAS = {
        "CONFIGURACAO", "BLACKLIST", "CODEDATA", "TIPO_FOTO", "JUSTIFICATIVA", "BANDEIRA_CIDADE_UF",
        "REDE_LOJA", "DEPARTAMENTO", "ATENDIMENTO", "ATENDIMENTO_DETALHE", "ROTEIRO", "PRODUTO",
        "DESAFIOS", "MOTIVO_DESAFIOS", "PRODUTO_VINCULO", "CALENDARIO", "MOBILE_MENSAGEM",
        "MOBILE_MENSAGEM_LOJA", "BIBLIOTECA", "FORMULARIO", "FORMULARIO_PERGUNTAS", "FORMULARIO_SKU",
        "CHECKINOUT", "MATERIAL_MPDV", "MOB_INDICADOR_COLETA", "TIPO_PONTO_EXTRA", "RETORNO_PE",
        "PLANOGRAMA", "VINCULO_SHARE", "SHARE", "LOJA_PERFEITA", "CAMPANHA_MPDV", "CONTATOS",
        "EFETIVIDADE", "ESTADOCIDADE", "TIPO_OCORRENCIAS", "APROVACAO"
    };

    private static final DateTimeFormatter DATA_SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATA_BR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NUMERICO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String[] DIAS = {"seg", "ter", "qua", "qui", "sex", "sab", "dom"};
    private static final String[] DIAS_NOME = {"Segunda-feira", "Terça-feira", "Quarta-feira",
        "Quinta-feira", "Sexta-feira", "Sábado", "Domingo"};

    /** MockWebServer logs every request at INFO; only warnings are kept. */
    private static final Logger LOG_SERVIDOR = Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG_SERVIDOR.setLevel(Level.WARNING);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final MockWebServer server = new MockWebServer();
    private final JsonObject dados;

    // What the app has sent, kept in memory.
    private final Map<String, List<Map<String, Object>>> recebidos = new LinkedHashMap<>();
    /** Uploaded files by file name (photos, attachments, db files, chat files). */
    private final Map<String, byte[]> arquivos = new LinkedHashMap<>();
    /** Chat files by "data/arquivo". */
    private final Map<String, byte[]> arquivosChat = new LinkedHashMap<>();
    /** Profile photos by "codPessoa/arquivo". */
    private final Map<String, byte[]> fotosPerfil = new LinkedHashMap<>();
    /** Check-ins and check-outs by "codRoteiro:tipo". */
    private final Map<String, JsonObject> checkins = new LinkedHashMap<>();
    /** Surveys received by codRoteiro. */
    private final Map<Integer, JsonObject> pesquisas = new LinkedHashMap<>();
    /** Justifications by codRoteiro. */
    private final Map<Integer, JsonObject> justificativas = new LinkedHashMap<>();
    /** Stores added to a route: {codPessoa, codLoja, data (dd/MM/yyyy), ordemVisita}. */
    private final List<JsonObject> adicionadas = new ArrayList<>();
    /** "codPessoa:codBiblioteca" read marks. */
    private final Set<String> bibliotecaLida = new HashSet<>();
    /** People asked to send their database file (RETORNA_DB_PESSOA = 1). */
    private final Set<Integer> pedidosBanco = new HashSet<>();

    private Portal(JsonObject dados) {
        this.dados = dados;
    }

    // ------------------------------------------------------------------------------------------
    // Public API for the tests
    // ------------------------------------------------------------------------------------------

    /** Starts the portal with the data file at {@link #ARQUIVO_DADOS}. */
    public static Portal start() {
        return start(Paths.get(ARQUIVO_DADOS));
    }

    /** Starts the portal with the given data file. */
    public static Portal start(Path arquivoDados) {
        try {
            String texto = new String(Files.readAllBytes(arquivoDados), StandardCharsets.UTF_8);
            final Portal portal = new Portal(JsonParser.parseString(texto).getAsJsonObject());
            portal.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return portal.atender(request);
                }
            });
            portal.server.start(InetAddress.getByName("127.0.0.1"), 0);
            return portal;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the portal by hand: prints its address and serves until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        Portal portal = args.length > 0 ? start(Paths.get(args[0])) : start();
        System.out.println(portal.url());
        Thread.currentThread().join();
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The requests received for one endpoint (its file name without ".php"), oldest first. Each
     * is a map of the fields sent (query, form and multipart text fields, as strings), plus
     * "json": the dadosJson field or the JSON body parsed with Gson (maps, lists, numbers as
     * Double), "arquivos": a list of maps {campo, nome, tipo, bytes (byte[])} for files sent,
     * and "url": the address as requested, query included.
     */
    public synchronized List<Map<String, Object>> recebidos(String tipo) {
        List<Map<String, Object>> l = recebidos.get(tipo);
        return l == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<>(l);
    }

    /** The bytes of a file the app uploaded (photo, attachment, db, chat file), or null. */
    public synchronized byte[] arquivo(String nome) {
        return arquivos.get(nome);
    }

    /** The app version the portal announces (VERSAOAPP.versaoApp). */
    public synchronized String versaoApp() {
        return texto(dados.getAsJsonObject("versaoApp"), "versaoApp");
    }

    /** Changes the app version the portal announces; a value other than versionName forces an update. */
    public synchronized void versaoApp(String versao) {
        dados.getAsJsonObject("versaoApp").addProperty("versaoApp", versao);
    }

    /** Sets (or adds) a TB_Configuracao row sent with login and route. */
    public synchronized void configuracao(String tipo, String descricao) {
        JsonArray rows = dados.getAsJsonArray("configuracao");
        int max = 0;
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            max = Math.max(max, inteiro(o, "codConfiguracao"));
            if (tipo.equals(texto(o, "tipoConfiguracao"))) {
                o.addProperty("descricaoConfiguracao", descricao);
                return;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("codConfiguracao", max + 1);
        o.addProperty("tipoConfiguracao", tipo);
        o.addProperty("descricaoConfiguracao", descricao);
        rows.add(o);
    }

    /** Asks one person's device to upload its database (RETORNA_DB_PESSOA = 1 for that person). */
    public synchronized void pedirBanco(int codPessoa) {
        pedidosBanco.add(codPessoa);
    }

    /** Adds a support reply (unread) to a ticket; returns its codAtendimentoDetalhe. */
    public synchronized long responderChamado(long codAtendimento, String texto) {
        JsonObject chamado = chamado(codAtendimento);
        if (chamado == null) throw new IllegalArgumentException("Chamado inexistente: " + codAtendimento);
        JsonObject suporte = dados.getAsJsonObject("suporte");
        JsonObject d = new JsonObject();
        d.addProperty("codAtendimentoDetalhe", novoCodigoDetalhe());
        d.addProperty("codAtendimento", codAtendimento);
        d.addProperty("data", LocalDateTime.now().format(DATA_HORA));
        d.addProperty("codPessoa", inteiro(suporte, "codPessoa"));
        d.addProperty("nomPessoa", texto(suporte, "nomPessoa"));
        d.addProperty("descricao", texto);
        d.addProperty("anexo", "");
        d.addProperty("tipoAnexo", "");
        d.addProperty("dataAnexo", "");
        d.addProperty("flLido", 0);
        dados.getAsJsonArray("atendimentoDetalhes").add(d);
        return d.get("codAtendimentoDetalhe").getAsLong();
    }

    /** The codRoteiro the portal gives a person's route entry (store) on a date, or 0. */
    /** Forgets today's check-ins, surveys and justifications received for these stores of codPessoa. */
    public synchronized void esquecerVisitas(int codPessoa, int... lojas) {
        for (int loja : lojas) {
            int cod = codRoteiro(codPessoa, loja, LocalDate.now());
            checkins.keySet().removeIf(k -> k.startsWith(cod + ":"));
            pesquisas.remove(cod);
            justificativas.remove(cod);
        }
    }

    public synchronized int codRoteiro(int codPessoa, int codLoja, LocalDate data) {
        JsonObject p = pessoa(codPessoa);
        if (p == null) return 0;
        for (JsonObject r : roteirosDoDia(p, data)) {
            if (inteiro(r, "codLoja") == codLoja) return inteiro(r, "codRoteiro");
        }
        return 0;
    }

    // ------------------------------------------------------------------------------------------
    // Request handling
    // ------------------------------------------------------------------------------------------

    /** A parsed request: fields from query, form or multipart, files, and the raw body. */
    private static final class Pedido {
        String metodo;
        String url;
        List<String> segmentos;
        final Map<String, String> campos = new LinkedHashMap<>();
        final List<Multipart.Parte> arquivos = new ArrayList<>();
        String corpo = "";

        String campo(String nome) {
            String v = campos.get(nome);
            return v == null ? "" : v;
        }
    }

    private synchronized MockResponse atender(RecordedRequest request) {
        try {
            Pedido p = ler(request);
            List<String> s = p.segmentos;
            String caminho = "/" + String.join("/", s);
            String ultimo = s.isEmpty() ? "" : s.get(s.size() - 1);

            if (s.size() >= 3 && s.get(0).equals("img") && s.get(1).equals("ImagensPromotor")) {
                registrar("ImagensPromotor", p);
                return fotoPerfil(s);
            }
            if (s.size() == 3 && s.get(0).equals("img") && s.get(1).equals("ImagensColeta")) {
                registrar("ImagensColeta", p);
                return fotoColeta(s.get(2));
            }
            if (s.size() == 3 && s.get(0).equals("img") && s.get(1).equals("Imagens")) {
                registrar("Imagens", p);
                return imagemDosDados(s.get(2));
            }
            if (s.size() >= 3 && s.get(0).equals("img") && s.get(1).equals("ImagensChat")) {
                registrar("ImagensChat", p);
                return fotoChat(s);
            }
            if (s.size() >= 1 && s.get(0).equals("hubmobile")) {
                registrar("hubmobile", p);
                return dashboard(p);
            }

            String nome = ultimo.endsWith(".php") ? ultimo.substring(0, ultimo.length() - 4) : ultimo;
            switch (caminho) {
                case "/mobile/m_retrofit_sinc/dadosJsonLogin.php": registrar(nome, p); return login(p);
                case "/mobile/m_retrofit_sinc/dadosJsonRoteiro.php": registrar(nome, p); return roteiro(p);
                case "/mobile/app/download_nova_versao.php": registrar(nome, p); return novaVersao();
                case "/img/salva_foto.php": registrar(nome, p); return salvaFoto(p);
                case "/mobile/m_retrofit_sinc/salva_dados/salva_dados_json.php": registrar(nome, p); return salvaPesquisa(p);
                case "/mobile/m_retrofit_sinc/salva_dados/salva_dados_json_formulario_promotor.php": registrar(nome, p); return salvaFormularioPromotor(p);
                case "/mobile/m_retrofit_sinc/salva_check_in_out.php": registrar(nome, p); return salvaCheckIn(p);
                case "/mobile/m_retrofit_sinc/salva_tracker.php": registrar(nome, p); return salvaTracker(p);
                case "/mobile/m_retrofit_sinc/atualiza_configuracao.php": registrar(nome, p); return atualizaConfiguracao(p);
                case "/img/salvaArquivoDb.php": registrar(nome, p); return salvaArquivoDb(p);
                case "/mobile/m_retrofit_sinc/dados_chamado_notificacao.php": registrar(nome, p); return notificacaoChamado(p);
                case "/mobile/m_retrofit_sinc/salvaConfiguracao.php": registrar(nome, p); return salvaConfiguracao(p);
                case "/img/salvaArquivoPromotor.php": registrar(nome, p); return salvaArquivoPromotor(p);
                case "/mobile/m_retrofit_sinc/pesquisar_lojas.php": registrar(nome, p); return pesquisarLojas(p);
                case "/mobile/m_retrofit_sinc/adicionar_lojas.php": registrar(nome, p); return adicionarLojas(p);
                case "/mobile/m_retrofit_sinc/salva_chamado.php": registrar(nome, p); return salvaChamado(p);
                case "/img/fileChamado.php": registrar(nome, p); return salvaArquivos(p, "Anexo recebido");
                case "/mobile/m_retrofit_sinc/salva_chamado_lido.php": registrar(nome, p); return chamadoLido(p);
                case "/mobile/m_retrofit_sinc/atualiza_chamados.php": registrar(nome, p); return atualizaChamados(p);
                case "/images/arquivos/biblioteca/download_arquivo.php": registrar(nome, p); return downloadBiblioteca(p);
                case "/mobile/m_retrofit_sinc/salva_biblioteca_lido.php": registrar(nome, p); return bibliotecaLido(p);
                case "/mobile/m_retrofit_sinc/salva_aprovacao_fotos.php": registrar(nome, p); return salvaAprovacao(p);
                case "/mobile/m_retrofit_sinc/atualizar_aprovacao_fotos.php": registrar(nome, p); return atualizarAprovacao(p);
                case "/mobile/m_retrofit_sinc_lider/dadosJsonEfetividade.php": registrar(nome, p); return efetividade(p);
                case "/mobile/m_retrofit_sinc_lider/dadosJsonBuscarLojasRoteiroPromotor.php": registrar(nome, p); return buscarLojasPromotor(p);
                case "/mobile/m_retrofit_sinc_lider/salvaAdicionarLojas.php": registrar(nome, p); return adicionarLojasPromotor(p);
                case "/mobile/m_retrofit_sinc_lider/salvaLojasJustificadas.php": registrar(nome, p); return lojasJustificadas(p);
                case "/mobile/push/chat.php": registrar(nome, p); return push(p);
                case "/img/fileChat.php": registrar(nome, p); return fileChat(p);
                default: return new MockResponse().setResponseCode(404).setBody("Not Found: " + caminho);
            }
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(500)
                .setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("Erro no portal: " + e);
        }
    }

    private Pedido ler(RecordedRequest request) {
        Pedido p = new Pedido();
        p.metodo = request.getMethod();
        HttpUrl url = request.getRequestUrl();
        p.url = url.toString();
        p.segmentos = new ArrayList<>();
        for (String seg : url.pathSegments()) {
            if (!seg.isEmpty()) p.segmentos.add(seg);
        }
        for (String n : url.queryParameterNames()) {
            String v = url.queryParameter(n);
            p.campos.put(n, v == null ? "" : v);
        }
        byte[] corpo = request.getBody().readByteArray();
        String tipo = request.getHeader("Content-Type");
        String tipoMin = tipo == null ? "" : tipo.toLowerCase(Locale.ROOT);
        if (tipoMin.startsWith("multipart/")) {
            String boundary = Multipart.boundary(tipo);
            if (boundary != null) {
                for (Multipart.Parte parte : Multipart.ler(corpo, boundary)) {
                    if (parte.arquivo != null) p.arquivos.add(parte);
                    else if (parte.nome != null) p.campos.put(parte.nome, parte.texto());
                }
            }
        } else if (tipoMin.startsWith("application/x-www-form-urlencoded")) {
            String texto = new String(corpo, StandardCharsets.UTF_8);
            for (String par : texto.split("&")) {
                if (par.isEmpty()) continue;
                int igual = par.indexOf('=');
                String n = igual < 0 ? par : par.substring(0, igual);
                String v = igual < 0 ? "" : par.substring(igual + 1);
                p.campos.put(decodificar(n), decodificar(v));
            }
        } else {
            p.corpo = new String(corpo, StandardCharsets.UTF_8);
        }
        return p;
    }

    private static String decodificar(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void registrar(String tipo, Pedido p) {
        Map<String, Object> m = new LinkedHashMap<>(p.campos);
        m.put("url", p.url);
        String json = p.campos.containsKey("dadosJson") ? p.campos.get("dadosJson") : p.corpo;
        if (json != null && !json.trim().isEmpty()) {
            try {
                m.put("json", gson.fromJson(json, Object.class));
            } catch (RuntimeException e) {
                m.put("json", json);
            }
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Multipart.Parte a : p.arquivos) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("campo", a.nome);
            f.put("nome", a.arquivo);
            f.put("tipo", a.tipo);
            f.put("bytes", a.bytes);
            l.add(f);
        }
        m.put("arquivos", l);
        List<Map<String, Object>> lista = recebidos.get(tipo);
        if (lista == null) {
            lista = new ArrayList<>();
            recebidos.put(tipo, lista);
        }
        lista.add(m);
    }

    // ------------------------------------------------------------------------------------------
    // Login, version, profile photo
    // ------------------------------------------------------------------------------------------

    private MockResponse login(Pedido p) {
        String login = p.campo("login").trim();
        String senha = p.campo("senha");
        if (login.isEmpty() || senha.isEmpty()) return mensagem(0, "Informe o usuário e a senha.");
        JsonObject pessoa = autenticar(login, senha);
        if (pessoa == null) return mensagem(0, "Usuário ou senha inválidos.");

        JsonObject r = envelope(1, "Login efetuado com sucesso.");
        r.add("LOGIN", loginDe(pessoa));
        r.add("VERSAOAPP", dados.getAsJsonObject("versaoApp").deepCopy());
        r.add("CONFIGURACAO", configuracaoDe(inteiro(pessoa, "codPessoa")));
        r.add("BLACKLIST", copia("blacklist"));
        r.add("CODEDATA", copia("codeData"));
        r.add("BANDEIRA_CIDADE_UF", bandeiraUfCidade());
        r.add("REDE_LOJA", redeLoja());
        r.add("DEPARTAMENTO", copia("departamentos"));
        chamadosDe(r, inteiro(pessoa, "codPessoa"));
        r.add("JUSTIFICATIVA", copia("justificativas"));
        return json(r);
    }

    private MockResponse novaVersao() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("versao.txt"));
                zip.write(("versaoApp=" + versaoApp() + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive")
                .setHeader("Content-Disposition", "attachment; filename=\"ambev.apk\"")
                .setBody(new Buffer().write(out.toByteArray()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** /img/ImagensPromotor/<codPessoa>/<imagem>: the uploaded photo, or a picture for the file named in the profile. */
    private MockResponse fotoPerfil(List<String> s) {
        String cod = s.get(2);
        String imagem = s.size() > 3 ? s.get(3) : "";
        byte[] b = fotosPerfil.get(cod + "/" + imagem);
        if (b == null) {
            JsonObject pessoa = pessoa(numero(cod));
            if (pessoa == null || imagem.isEmpty() || !imagem.equals(texto(pessoa, "fotoPerfil"))) return naoEncontrado();
            b = imagem(imagem, texto(pessoa, "nomPessoa"));
        }
        return binario(b, tipoImagem(imagem));
    }

    // ------------------------------------------------------------------------------------------
    // Route download
    // ------------------------------------------------------------------------------------------

    private MockResponse roteiro(Pedido p) {
        JsonObject pessoa = autenticar(p.campo("login").trim(), p.campo("senha"));
        if (pessoa == null) return mensagem(0, "Usuário ou senha inválidos.");
        LocalDate data = dataSql(p.campo("data_celular"));
        int codPessoa = inteiro(pessoa, "codPessoa");

        List<JsonObject> rotas = roteirosDoDia(pessoa, data);
        Set<Integer> lojas = lojasDe(rotas);

        JsonObject r = envelope(1, "Roteiro carregado com sucesso.");
        r.add("LOGIN", loginDe(pessoa));
        r.add("VERSAOAPP", dados.getAsJsonObject("versaoApp").deepCopy());
        r.add("CONFIGURACAO", configuracaoDe(codPessoa));
        r.add("BLACKLIST", copia("blacklist"));
        r.add("CODEDATA", copia("codeData"));
        r.add("TIPO_FOTO", copia("tipoFoto"));
        r.add("JUSTIFICATIVA", copia("justificativas"));
        r.add("BANDEIRA_CIDADE_UF", bandeiraUfCidade());
        r.add("REDE_LOJA", redeLoja());
        r.add("DEPARTAMENTO", copia("departamentos"));
        chamadosDe(r, codPessoa);
        r.add("ROTEIRO", lista(rotas));
        porLojas(r, pessoa, lojas);
        r.add("MOTIVO_DESAFIOS", copia("motivoDesafios"));
        r.add("CALENDARIO", calendario(pessoa, data));
        r.add("MOBILE_MENSAGEM", comImagens(copia("mobileMensagem"), "fotoMobileMensagem"));
        r.add("BIBLIOTECA", biblioteca(pessoa));
        r.add("CHECKINOUT", checkinsDe(rotas));
        r.add("MOB_INDICADOR_COLETA", copia("indicadoresColeta"));
        r.add("TIPO_PONTO_EXTRA", copia("tipoPontoExtra"));
        r.add("VINCULO_SHARE", copia("vinculoShare"));
        r.add("CONTATOS", contatos(codPessoa));
        r.add("EFETIVIDADE", efetividadeDe(codPessoa, data));
        r.add("ESTADOCIDADE", bandeiraUfCidade());
        r.add("TIPO_OCORRENCIAS", copia("tipoOcorrencias"));
        r.add("APROVACAO", aprovacoesDe(codPessoa));
        return json(r);
    }

    /** The per-store tables for a set of stores, and the products of the person's sub-BU. */
    private void porLojas(JsonObject r, JsonObject pessoa, Set<Integer> lojas) {
        JsonArray produtos = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("produtos")) {
            if (inteiro(e.getAsJsonObject(), "codSubBu") == inteiro(pessoa, "codSubBU")) produtos.add(e.deepCopy());
        }
        r.add("PRODUTO", comImagens(produtos, "urlProduto"));
        r.add("PRODUTO_VINCULO", filtrarLojas("vinculoProduto", lojas, false));
        r.add("DESAFIOS", filtrarLojas("desafios", lojas, false));
        r.add("MOBILE_MENSAGEM_LOJA", comImagens(filtrarLojas("mobileMensagemLoja", lojas, false), "fotoMobileMensagem"));
        JsonArray formularios = filtrarLojas("formularios", lojas, true);
        Set<Integer> codFormularios = new HashSet<>();
        for (JsonElement e : formularios) codFormularios.add(inteiro(e.getAsJsonObject(), "codFormulario"));
        JsonArray perguntas = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("formularioPerguntas")) {
            if (codFormularios.contains(inteiro(e.getAsJsonObject(), "codFormulario"))) perguntas.add(e.deepCopy());
        }
        r.add("FORMULARIO", formularios);
        r.add("FORMULARIO_PERGUNTAS", perguntas);
        r.add("FORMULARIO_SKU", filtrarLojas("formularioSku", lojas, false));
        r.add("MATERIAL_MPDV", filtrarLojas("materialMpdv", lojas, false));
        r.add("RETORNO_PE", filtrarLojas("retornoPE", lojas, false));
        r.add("PLANOGRAMA", filtrarLojas("planograma", lojas, false));
        r.add("SHARE", filtrarLojas("share", lojas, false));
        r.add("LOJA_PERFEITA", lojaPerfeita(lojas));
        r.add("CAMPANHA_MPDV", filtrarLojas("campanhaMpdv", lojas, false));
    }

    /** The route rows of a person for a date: data-file entries valid that day plus added stores. */
    private List<JsonObject> roteirosDoDia(JsonObject pessoa, LocalDate data) {
        int codPessoa = inteiro(pessoa, "codPessoa");
        List<JsonObject> l = new ArrayList<>();
        Set<Integer> lojas = new HashSet<>();
        JsonArray roteiros = dados.getAsJsonArray("roteiros");
        for (int i = 0; i < roteiros.size(); i++) {
            JsonObject r = roteiros.get(i).getAsJsonObject();
            if (inteiro(r, "codPessoa") != codPessoa || !valeNoDia(texto(r, "dias"), data)) continue;
            if (lojas.add(inteiro(r, "codLoja"))) l.add(montaRoteiro(r, pessoa, data, i + 1));
        }
        for (int j = 0; j < adicionadas.size(); j++) {
            JsonObject a = adicionadas.get(j);
            if (inteiro(a, "codPessoa") != codPessoa || !data.format(DATA_BR).equals(texto(a, "data"))) continue;
            if (lojas.add(inteiro(a, "codLoja"))) l.add(montaRoteiro(a, pessoa, data, 500 + j));
        }
        return l;
    }

    private static boolean valeNoDia(String dias, LocalDate data) {
        String d = dias == null ? "" : dias.trim().toLowerCase(Locale.ROOT);
        if (d.isEmpty() || d.equals("todos")) return true;
        if (d.contains("/")) return d.equals(data.format(DATA_BR));
        String hoje = DIAS[data.getDayOfWeek().getValue() - 1];
        for (String x : d.split(",")) {
            if (x.trim().startsWith(hoje)) return true;
        }
        return false;
    }

    /** A route row with every RoteiroNew key; codRoteiro = epoch day * 1000 + sequence. */
    private JsonObject montaRoteiro(JsonObject entrada, JsonObject pessoa, LocalDate data, int seq) {
        JsonObject r = linhaLoja(loja(inteiro(entrada, "codLoja")), data);
        int codRoteiro = seq == 0 ? 0 : (int) (data.toEpochDay() * 1000 + seq);
        JsonObject superior = pessoa(inteiro(pessoa, "codSuperior"));
        JsonObject coordenador = superior == null ? null : pessoa(inteiro(superior, "codSuperior"));
        r.addProperty("codRoteiro", codRoteiro);
        r.addProperty("nomCoordenador", coordenador == null ? "" : texto(coordenador, "nomPessoa"));
        r.addProperty("codSuperior", inteiro(pessoa, "codSuperior"));
        r.addProperty("nomSuperior", superior == null ? "" : texto(superior, "nomPessoa"));
        r.addProperty("codPessoa", inteiro(pessoa, "codPessoa"));
        r.addProperty("nomPessoa", texto(pessoa, "nomPessoa"));
        r.addProperty("codRota", inteiro(pessoa, "codRota"));
        r.addProperty("codBU", inteiro(pessoa, "codBU"));
        r.addProperty("desBU", texto(pessoa, "desBU"));
        r.addProperty("codSubBU", inteiro(pessoa, "codSubBU"));
        r.addProperty("desSubBU", texto(pessoa, "desSubBU"));
        r.addProperty("ordemVisita", entrada.has("ordemVisita") ? inteiro(entrada, "ordemVisita") : seq);
        r.addProperty("horaInicio", entrada.has("horaInicio") ? texto(entrada, "horaInicio") : "08:00");
        r.addProperty("horaFim", entrada.has("horaFim") ? texto(entrada, "horaFim") : "18:00");
        JsonObject just = justificativas.get(codRoteiro);
        r.addProperty("codJustificativa", just == null ? 0 : inteiro(just, "codJustificativa"));
        r.addProperty("desJustificativa", just == null ? "" : texto(just, "justificativa"));
        r.addProperty("distCheckin", entrada.has("distCheckin") ? texto(entrada, "distCheckin") : "500");
        r.addProperty("distCheckout", entrada.has("distCheckout") ? texto(entrada, "distCheckout") : "500");
        for (String f : new String[]{"flProduto", "flFloorShare", "flPontoExtra", "flQuestionario",
            "flFotoExecucao", "flOcorrencia", "flDesafio"}) {
            r.addProperty(f, entrada.has(f) ? inteiro(entrada, f) : 1);
        }
        r.addProperty("flDistanciaLoja", inteiro(entrada, "flDistanciaLoja"));
        // 2 = the survey of this visit has reached the portal.
        r.addProperty("flColeta", pesquisas.containsKey(codRoteiro) ? 2 : 0);
        return r;
    }

    /** The store part of a route row (also the answer of the store searches). */
    private JsonObject linhaLoja(JsonObject loja, LocalDate data) {
        JsonObject r = new JsonObject();
        r.addProperty("codRoteiro", 0);
        r.addProperty("dataVisita", data.format(DATA_BR));
        r.addProperty("nomGerente", texto(dados, "gerente"));
        r.addProperty("nomCoordenador", "");
        r.addProperty("codSuperior", 0);
        r.addProperty("nomSuperior", "");
        r.addProperty("codPessoa", 0);
        r.addProperty("nomPessoa", "");
        r.addProperty("codRota", 0);
        r.addProperty("codBU", 0);
        r.addProperty("desBU", "");
        r.addProperty("codSubBU", 0);
        r.addProperty("desSubBU", "");
        r.addProperty("codRede", inteiro(loja, "codRede"));
        r.addProperty("desRede", texto(loja, "desRede"));
        r.addProperty("codBandeira", inteiro(loja, "codBandeira"));
        r.addProperty("desBandeira", texto(loja, "desBandeira"));
        r.addProperty("codLoja", inteiro(loja, "codLoja"));
        r.addProperty("nomeLoja", texto(loja, "nomeLoja"));
        r.addProperty("endLoja", texto(loja, "endLoja"));
        r.addProperty("numLoja", texto(loja, "numLoja"));
        r.addProperty("codCidade", inteiro(loja, "codCidade"));
        r.addProperty("cidade", texto(loja, "cidade"));
        r.addProperty("latitude", texto(loja, "latitude"));
        r.addProperty("longitude", texto(loja, "longitude"));
        r.addProperty("ordemVisita", 0);
        r.addProperty("horaInicio", "");
        r.addProperty("horaFim", "");
        r.addProperty("codJustificativa", 0);
        r.addProperty("desJustificativa", "");
        r.addProperty("distCheckin", "500");
        r.addProperty("distCheckout", "500");
        for (String f : new String[]{"flProduto", "flFloorShare", "flPontoExtra", "flQuestionario",
            "flFotoExecucao", "flOcorrencia", "flDesafio"}) {
            r.addProperty(f, 1);
        }
        r.addProperty("flDistanciaLoja", 0);
        r.addProperty("flColeta", 0);
        return r;
    }

    /** The week (Monday to Sunday) around the date, one row per visit. */
    private JsonArray calendario(JsonObject pessoa, LocalDate data) {
        JsonArray l = new JsonArray();
        LocalDate segunda = data.with(DayOfWeek.MONDAY);
        for (int d = 0; d < 7; d++) {
            LocalDate dia = segunda.plusDays(d);
            for (JsonObject r : roteirosDoDia(pessoa, dia)) {
                JsonObject c = new JsonObject();
                c.addProperty("dataVisita", dia.format(DATA_BR));
                c.addProperty("desRede", texto(r, "desRede"));
                c.addProperty("nomeLoja", texto(r, "nomeLoja"));
                c.addProperty("endLoja", texto(r, "endLoja"));
                c.addProperty("numLoja", texto(r, "numLoja"));
                c.addProperty("cidade", texto(r, "cidade"));
                c.addProperty("ordemVisita", inteiro(r, "ordemVisita"));
                c.addProperty("horaInicio", texto(r, "horaInicio"));
                c.addProperty("horaFim", texto(r, "horaFim"));
                c.addProperty("codSemana", d + 1);
                c.addProperty("diaSemana", DIAS_NOME[d]);
                l.add(c);
            }
        }
        return l;
    }

    private JsonArray biblioteca(JsonObject pessoa) {
        int codPessoa = inteiro(pessoa, "codPessoa");
        JsonArray l = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("biblioteca")) {
            JsonObject b = e.getAsJsonObject();
            if (inteiro(b, "codSubBu") != inteiro(pessoa, "codSubBU")) continue;
            JsonObject c = b.deepCopy();
            c.addProperty("codPessoa", codPessoa);
            c.addProperty("flLido", bibliotecaLida.contains(codPessoa + ":" + inteiro(b, "codBiblioteca")) ? 1 : 0);
            l.add(c);
        }
        return l;
    }

    private JsonArray checkinsDe(List<JsonObject> rotas) {
        Set<Integer> cods = new HashSet<>();
        for (JsonObject r : rotas) cods.add(inteiro(r, "codRoteiro"));
        JsonArray l = new JsonArray();
        for (JsonObject c : checkins.values()) {
            if (!cods.contains(inteiro(c, "codRoteiro"))) continue;
            JsonObject x = new JsonObject();
            for (String k : new String[]{"codRoteiro", "codPessoa", "codLoja", "codRota", "tipo"}) x.addProperty(k, inteiro(c, k));
            for (String k : new String[]{"data", "latitude", "longitude", "bateria", "foto"}) x.addProperty(k, texto(c, k));
            x.addProperty("flFotoEnviada", 1);
            x.addProperty("flEnviado", 1);
            x.addProperty("erroEnvioOnline", "");
            l.add(x);
        }
        return l;
    }

    private JsonArray contatos(int codPessoa) {
        JsonArray l = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("pessoas")) {
            JsonObject p = e.getAsJsonObject();
            if (inteiro(p, "codPessoa") == codPessoa) continue;
            JsonObject c = new JsonObject();
            c.addProperty("codPessoa", inteiro(p, "codPessoa"));
            c.addProperty("nomePessoa", texto(p, "nomPessoa"));
            c.addProperty("desRota", texto(p, "desRota"));
            c.addProperty("foto", texto(p, "fotoPerfil"));
            c.addProperty("lido", 0);
            l.add(c);
        }
        return l;
    }

    private JsonArray lojaPerfeita(Set<Integer> lojas) {
        JsonArray l = new JsonArray();
        for (JsonElement e : filtrarLojas("lojaPerfeita", lojas, false)) {
            JsonObject lp = e.getAsJsonObject();
            JsonObject loja = loja(inteiro(lp, "codLoja"));
            lp.addProperty("nomLoja", loja == null ? "" : texto(loja, "nomeLoja"));
            // The person in charge: the first one whose fixed route has this store.
            JsonObject resp = null;
            for (JsonElement re : dados.getAsJsonArray("roteiros")) {
                if (inteiro(re.getAsJsonObject(), "codLoja") == inteiro(lp, "codLoja")) {
                    resp = pessoa(inteiro(re.getAsJsonObject(), "codPessoa"));
                    break;
                }
            }
            JsonObject sup = resp == null ? null : pessoa(inteiro(resp, "codSuperior"));
            lp.addProperty("codPessoa", resp == null ? 0 : inteiro(resp, "codPessoa"));
            lp.addProperty("nomPessoa", resp == null ? "" : texto(resp, "nomPessoa"));
            lp.addProperty("codSuperior", sup == null ? 0 : inteiro(sup, "codPessoa"));
            lp.addProperty("nomSupervisor", sup == null ? "" : texto(sup, "nomPessoa"));
            l.add(lp);
        }
        return l;
    }

    // ------------------------------------------------------------------------------------------
    // Uploads from the visit
    // ------------------------------------------------------------------------------------------

    private MockResponse salvaFoto(Pedido p) {
        if (p.arquivos.isEmpty()) return mensagem(0, "Nenhuma foto recebida.");
        guardarArquivos(p);
        return mensagem(1, "Foto recebida com sucesso.");
    }

    private MockResponse salvaArquivos(Pedido p, String ok) {
        if (p.arquivos.isEmpty()) return mensagem(0, "Nenhum arquivo recebido.");
        guardarArquivos(p);
        return mensagem(1, ok);
    }

    private void guardarArquivos(Pedido p) {
        for (Multipart.Parte a : p.arquivos) arquivos.put(a.arquivo, a.bytes);
    }

    private MockResponse salvaPesquisa(Pedido p) {
        JsonObject pesquisa = objetoJson(p.campo("dadosJson"));
        if (pesquisa == null) return mensagem(0, "Dados da pesquisa inválidos.");
        int codRoteiro = p.campos.containsKey("codRoteiro") ? numero(p.campo("codRoteiro")) : inteiro(pesquisa, "codRoteiro");
        if (codRoteiro == 0) codRoteiro = inteiro(pesquisa, "codRoteiro");
        if (codRoteiro == 0) return mensagem(0, "Pesquisa sem roteiro.");
        pesquisa.addProperty("dataRecebimento", LocalDateTime.now().format(DATA_HORA));
        pesquisas.put(codRoteiro, pesquisa);
        JsonElement ch = pesquisa.get("CHECKINOUT");
        if (ch != null && ch.isJsonArray()) guardarCheckins(ch.getAsJsonArray());

        JsonObject r = new JsonObject();
        r.add("MENSAGEM", mensagemJson(1, "Pesquisa recebida com sucesso."));
        Set<Integer> loja = new HashSet<>();
        loja.add(inteiro(pesquisa, "codLoja"));
        r.add("LOJA_PERFEITA", lojaPerfeita(loja));
        return json(r);
    }

    private MockResponse salvaFormularioPromotor(Pedido p) {
        JsonObject form = objetoJson(p.campo("dadosJson"));
        if (form == null) return mensagem(0, "Dados do formulário inválidos.");
        return mensagem(1, "Formulário recebido com sucesso.");
    }

    private MockResponse salvaCheckIn(Pedido p) {
        JsonArray l = listaJson(p.campo("dadosJson"));
        if (l == null) return mensagemRetorno(0, "Dados de check-in inválidos.");
        guardarCheckins(l);
        return mensagemRetorno(1, "Check-in/out recebido com sucesso.");
    }

    private void guardarCheckins(JsonArray l) {
        for (JsonElement e : l) {
            if (!e.isJsonObject()) continue;
            JsonObject c = e.getAsJsonObject();
            checkins.put(inteiro(c, "codRoteiro") + ":" + inteiro(c, "tipo"), c.deepCopy());
        }
    }

    private MockResponse salvaTracker(Pedido p) {
        JsonArray l = listaJson(p.campo("dadosJson"));
        if (l == null) return mensagemRetorno(0, "Dados do tracker inválidos.");
        return mensagemRetorno(1, l.size() + " posição(ões) recebida(s).");
    }

    // ------------------------------------------------------------------------------------------
    // Configuration and profile
    // ------------------------------------------------------------------------------------------

    private MockResponse atualizaConfiguracao(Pedido p) {
        int codPessoa = numero(p.campo("codPessoa"));
        if (pessoa(codPessoa) == null) return mensagem(0, "Pessoa não encontrada.");
        JsonObject r = envelope(1, "Configuração atualizada.");
        r.add("CONFIGURACAO", configuracaoDe(codPessoa));
        return json(r);
    }

    private MockResponse salvaArquivoDb(Pedido p) {
        if (p.arquivos.isEmpty()) return mensagem(0, "Nenhum arquivo recebido.");
        guardarArquivos(p);
        pedidosBanco.remove(numero(p.campo("codPessoa")));
        return mensagem(1, "Banco de dados recebido com sucesso.");
    }

    private MockResponse salvaArquivoPromotor(Pedido p) {
        JsonObject pessoa = pessoa(numero(p.campo("codPessoa")));
        if (pessoa == null) return mensagem(0, "Pessoa não encontrada.");
        if (p.arquivos.isEmpty()) return mensagem(0, "Nenhum arquivo recebido.");
        guardarArquivos(p);
        Multipart.Parte foto = p.arquivos.get(0);
        fotosPerfil.put(inteiro(pessoa, "codPessoa") + "/" + foto.arquivo, foto.bytes);
        pessoa.addProperty("fotoPerfil", foto.arquivo);
        return mensagem(1, "Foto de perfil recebida com sucesso.");
    }

    /** dadosJson = the Login with the new password and photo. */
    private MockResponse salvaConfiguracao(Pedido p) {
        JsonObject login = objetoJson(p.campo("dadosJson"));
        if (login == null) return mensagem(0, "Dados inválidos.");
        JsonObject pessoa = pessoa(inteiro(login, "codPessoa"));
        if (pessoa == null) return mensagem(0, "Pessoa não encontrada.");
        if (!texto(login, "senha").isEmpty()) pessoa.addProperty("senha", texto(login, "senha"));
        for (String k : new String[]{"fotoPerfil", "telefone", "email", "endereco", "cidade"}) {
            if (login.has(k) && !login.get(k).isJsonNull()) pessoa.addProperty(k, texto(login, k));
        }
        return mensagem(1, "Dados atualizados com sucesso.");
    }

    // ------------------------------------------------------------------------------------------
    // Adding stores (promoter)
    // ------------------------------------------------------------------------------------------

    private MockResponse pesquisarLojas(Pedido p) {
        JsonObject pessoa = pessoa(numero(p.campo("codPessoa")));
        if (pessoa == null) return mensagem(0, "Pessoa não encontrada.");
        LocalDate data = dataSql(p.campo("data_celular"));
        Set<Integer> naRota = lojasDe(roteirosDoDia(pessoa, data));
        JsonArray l = new JsonArray();
        for (JsonObject loja : lojasFiltradas(p)) {
            if (naRota.contains(inteiro(loja, "codLoja"))) continue;
            l.add(linhaLoja(loja, data));
        }
        JsonObject r = envelope(1, l.size() == 0 ? "Nenhuma loja encontrada." : "Lojas encontradas.");
        r.add("ROTEIRO", l);
        return json(r);
    }

    private MockResponse adicionarLojas(Pedido p) {
        JsonObject pessoa = pessoa(numero(p.campo("codPessoa")));
        if (pessoa == null) return mensagem(0, "Pessoa não encontrada.");
        JsonArray enviados = listaJson(p.campo("dadosJson"));
        if (enviados == null || enviados.size() == 0) return mensagem(0, "Nenhuma loja selecionada.");
        LocalDate data = dataSql(p.campo("data_celular"));
        Set<Integer> novas = adicionar(pessoa, enviados, data);
        List<JsonObject> rotas = roteirosDoDia(pessoa, data);
        JsonArray roteiro = new JsonArray();
        for (JsonObject r : rotas) {
            if (novas.contains(inteiro(r, "codLoja"))) roteiro.add(r);
        }
        if (roteiro.size() == 0) return mensagem(0, "As lojas selecionadas já estão no roteiro.");
        JsonObject r = envelope(1, "Loja(s) adicionada(s) ao roteiro com sucesso.");
        r.add("VERSAOAPP", dados.getAsJsonObject("versaoApp").deepCopy());
        r.add("ROTEIRO", roteiro);
        porLojas(r, pessoa, lojasDe(rotas));
        return json(r);
    }

    /** Adds the stores of the sent Roteiro list to the person's route on the date; returns the codLoja added. */
    private Set<Integer> adicionar(JsonObject pessoa, JsonArray enviados, LocalDate data) {
        List<JsonObject> rotas = roteirosDoDia(pessoa, data);
        Set<Integer> naRota = lojasDe(rotas);
        int ordem = 0;
        for (JsonObject r : rotas) ordem = Math.max(ordem, inteiro(r, "ordemVisita"));
        Set<Integer> novas = new LinkedHashSet<>();
        for (JsonElement e : enviados) {
            int codLoja = inteiro(e.getAsJsonObject(), "codLoja");
            if (loja(codLoja) == null || naRota.contains(codLoja) || !novas.add(codLoja)) continue;
            JsonObject a = new JsonObject();
            a.addProperty("codPessoa", inteiro(pessoa, "codPessoa"));
            a.addProperty("codLoja", codLoja);
            a.addProperty("data", data.format(DATA_BR));
            a.addProperty("ordemVisita", ++ordem);
            adicionadas.add(a);
        }
        return novas;
    }

    private List<JsonObject> lojasFiltradas(Pedido p) {
        int uf = numero(p.campo("codUf"));
        int cidade = numero(p.campo("codCidade"));
        int bandeira = numero(p.campo("codBandeira"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : dados.getAsJsonArray("lojas")) {
            JsonObject loja = e.getAsJsonObject();
            if (uf != 0 && inteiro(loja, "codUf") != uf) continue;
            if (cidade != 0 && inteiro(loja, "codCidade") != cidade) continue;
            if (bandeira != 0 && inteiro(loja, "codBandeira") != bandeira) continue;
            l.add(loja);
        }
        return l;
    }

    // ------------------------------------------------------------------------------------------
    // Tickets
    // ------------------------------------------------------------------------------------------

    /** dadosJson = AtendimentoChamado with LISTA_CHAMADO_DETALHE: a new ticket or a reply. */
    private MockResponse salvaChamado(Pedido p) {
        JsonObject a = objetoJson(p.campo("dadosJson"));
        if (a == null) return mensagem(0, "Dados do chamado inválidos.");
        long cod = longo(a, "codAtendimento");
        if (cod == 0) return mensagem(0, "Chamado sem código.");
        JsonObject chamado = chamado(cod);
        JsonArray detalhes = a.has("LISTA_CHAMADO_DETALHE") && a.get("LISTA_CHAMADO_DETALHE").isJsonArray()
            ? a.getAsJsonArray("LISTA_CHAMADO_DETALHE") : new JsonArray();
        if (chamado == null) {
            chamado = new JsonObject();
            chamado.addProperty("codAtendimento", cod);
            for (String k : new String[]{"codPessoa", "codDepartamento", "codTipoAtendimento", "codLoja"}) chamado.addProperty(k, inteiro(a, k));
            for (String k : new String[]{"data", "desDepartamento", "desTipoDepartamento", "nomeLoja", "primeiroComentario"}) chamado.addProperty(k, texto(a, k));
            if (texto(chamado, "data").isEmpty()) chamado.addProperty("data", LocalDateTime.now().format(DATA_HORA));
            if (texto(chamado, "primeiroComentario").isEmpty() && detalhes.size() > 0) {
                chamado.addProperty("primeiroComentario", texto(detalhes.get(0).getAsJsonObject(), "descricao"));
            }
            chamado.addProperty("flStatus", a.has("flStatus") && inteiro(a, "flStatus") != 0 ? inteiro(a, "flStatus") : 1);
            dados.getAsJsonArray("atendimentos").add(chamado);
        }
        for (JsonElement e : detalhes) {
            JsonObject d = e.getAsJsonObject();
            long codDet = longo(d, "codAtendimentoDetalhe");
            if (codDet != 0 && detalhe(codDet) != null) continue;
            JsonObject x = new JsonObject();
            x.addProperty("codAtendimentoDetalhe", codDet != 0 ? codDet : novoCodigoDetalhe());
            x.addProperty("codAtendimento", cod);
            x.addProperty("data", texto(d, "data").isEmpty() ? LocalDateTime.now().format(DATA_HORA) : texto(d, "data"));
            x.addProperty("codPessoa", inteiro(d, "codPessoa"));
            x.addProperty("nomPessoa", texto(d, "nomPessoa"));
            x.addProperty("descricao", texto(d, "descricao"));
            x.addProperty("anexo", texto(d, "anexo"));
            x.addProperty("tipoAnexo", texto(d, "tipoAnexo"));
            x.addProperty("dataAnexo", texto(d, "dataAnexo"));
            x.addProperty("flLido", 1);
            dados.getAsJsonArray("atendimentoDetalhes").add(x);
        }
        return mensagem(1, "Chamado registrado com sucesso.");
    }

    private MockResponse chamadoLido(Pedido p) {
        long cod = numeroLongo(p.campo("codAtendimento"));
        int codPessoa = numero(p.campo("codPessoa"));
        if (chamado(cod) == null) return mensagem(0, "Chamado não encontrado.");
        for (JsonElement e : dados.getAsJsonArray("atendimentoDetalhes")) {
            JsonObject d = e.getAsJsonObject();
            if (longo(d, "codAtendimento") == cod && inteiro(d, "codPessoa") != codPessoa) d.addProperty("flLido", 1);
        }
        return mensagem(1, "Chamado marcado como lido.");
    }

    private MockResponse atualizaChamados(Pedido p) {
        JsonObject pessoa = pessoaPorLogin(p.campo("login"));
        if (pessoa == null) return mensagem(0, "Usuário não encontrado.");
        JsonObject r = envelope(1, "Chamados atualizados.");
        r.add("DEPARTAMENTO", copia("departamentos"));
        chamadosDe(r, inteiro(pessoa, "codPessoa"));
        return json(r);
    }

    /** dadosJson = the newest detail the device has of each ticket; answers the newer ones. */
    private MockResponse notificacaoChamado(Pedido p) {
        int codPessoa = numero(p.campo("codPessoa"));
        if (pessoa(codPessoa) == null) return mensagem(0, "Pessoa não encontrada.");
        JsonArray locais = listaJson(p.campo("dadosJson"));
        Map<Long, Long> ultimo = new HashMap<>();
        if (locais != null) {
            for (JsonElement e : locais) {
                JsonObject d = e.getAsJsonObject();
                long c = longo(d, "codAtendimento");
                Long atual = ultimo.get(c);
                ultimo.put(c, Math.max(atual == null ? 0 : atual, longo(d, "codAtendimentoDetalhe")));
            }
        }
        JsonArray novos = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("atendimentoDetalhes")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject chamado = chamado(longo(d, "codAtendimento"));
            if (chamado == null || inteiro(chamado, "codPessoa") != codPessoa) continue;
            Long ult = ultimo.get(longo(d, "codAtendimento"));
            if (ult != null && longo(d, "codAtendimentoDetalhe") > ult) novos.add(d.deepCopy());
        }
        JsonObject r = envelope(1, novos.size() + " nova(s) resposta(s).");
        r.add("ATENDIMENTO_DETALHE", novos);
        return json(r);
    }

    private void chamadosDe(JsonObject r, int codPessoa) {
        JsonArray cabecalhos = new JsonArray();
        JsonArray todos = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("atendimentos")) {
            JsonObject a = e.getAsJsonObject();
            if (inteiro(a, "codPessoa") != codPessoa) continue;
            JsonObject c = a.deepCopy();
            JsonArray lista = new JsonArray();
            int naoLidas = 0;
            for (JsonElement de : dados.getAsJsonArray("atendimentoDetalhes")) {
                JsonObject d = de.getAsJsonObject();
                if (longo(d, "codAtendimento") != longo(a, "codAtendimento")) continue;
                lista.add(d.deepCopy());
                todos.add(d.deepCopy());
                if (inteiro(d, "flLido") == 0 && inteiro(d, "codPessoa") != codPessoa) naoLidas++;
            }
            c.addProperty("qtdFlNaoLida", naoLidas);
            c.add("LISTA_CHAMADO_DETALHE", lista);
            cabecalhos.add(c);
        }
        r.add("ATENDIMENTO", cabecalhos);
        r.add("ATENDIMENTO_DETALHE", todos);
    }

    private JsonObject chamado(long cod) {
        for (JsonElement e : dados.getAsJsonArray("atendimentos")) {
            if (longo(e.getAsJsonObject(), "codAtendimento") == cod) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject detalhe(long cod) {
        for (JsonElement e : dados.getAsJsonArray("atendimentoDetalhes")) {
            if (longo(e.getAsJsonObject(), "codAtendimentoDetalhe") == cod) return e.getAsJsonObject();
        }
        return null;
    }

    private long novoCodigoDetalhe() {
        long cod = Long.parseLong(LocalDateTime.now().format(NUMERICO));
        for (JsonElement e : dados.getAsJsonArray("atendimentoDetalhes")) {
            cod = Math.max(cod, longo(e.getAsJsonObject(), "codAtendimentoDetalhe") + 1);
        }
        return cod;
    }

    // ------------------------------------------------------------------------------------------
    // Library
    // ------------------------------------------------------------------------------------------

    private MockResponse downloadBiblioteca(Pedido p) {
        String nome = p.campo("nomeArquivo");
        for (JsonElement e : dados.getAsJsonArray("biblioteca")) {
            JsonObject b = e.getAsJsonObject();
            if (texto(b, "nomeArquivo").equals(nome)) {
                if (nome.matches("(?i).*\\.(jpe?g|png)")) return binario(imagem(nome, texto(b, "desBiblioteca")), tipoImagem(nome));
                return binario(pdf(texto(b, "desBiblioteca"), texto(b, "descricao")), "application/pdf");
            }
        }
        return naoEncontrado();
    }

    private MockResponse bibliotecaLido(Pedido p) {
        int codBiblioteca = numero(p.campo("codBiblioteca"));
        int codPessoa = numero(p.campo("codPessoa"));
        boolean existe = false;
        for (JsonElement e : dados.getAsJsonArray("biblioteca")) {
            if (inteiro(e.getAsJsonObject(), "codBiblioteca") == codBiblioteca) existe = true;
        }
        if (!existe || pessoa(codPessoa) == null) return mensagem(0, "Arquivo da biblioteca não encontrado.");
        bibliotecaLida.add(codPessoa + ":" + codBiblioteca);
        return mensagem(1, "Leitura registrada.");
    }

    // ------------------------------------------------------------------------------------------
    // Photo approvals
    // ------------------------------------------------------------------------------------------

    private MockResponse atualizarAprovacao(Pedido p) {
        JsonObject pessoa = pessoaPorLogin(p.campo("login"));
        if (pessoa == null) return mensagem(0, "Usuário não encontrado.");
        JsonObject r = envelope(1, "Aprovações atualizadas.");
        r.add("APROVACAO", aprovacoesDe(inteiro(pessoa, "codPessoa")));
        return json(r);
    }

    /** dadosJson = one AprovacaoNew with flAprovado (1 approved, 0 rejected) and the reason. */
    private MockResponse salvaAprovacao(Pedido p) {
        JsonObject a = objetoJson(p.campo("dadosJson"));
        if (a == null) return mensagem(0, "Dados da aprovação inválidos.");
        for (JsonElement e : dados.getAsJsonArray("aprovacoes")) {
            JsonObject o = e.getAsJsonObject();
            if (inteiro(o, "codPesquisaServColeta") != inteiro(a, "codPesquisaServColeta")) continue;
            o.addProperty("flAprovado", inteiro(a, "flAprovado"));
            o.addProperty("codMotivo", inteiro(a, "codMotivo"));
            o.addProperty("desMotivo", texto(a, "desMotivo"));
            return mensagem(1, inteiro(a, "flAprovado") == 1 ? "Foto aprovada com sucesso." : "Foto reprovada com sucesso.");
        }
        return mensagem(0, "Coleta não encontrada para aprovação.");
    }

    /** Sets a collection's decision on the portal side (-1 puts it back to pending, without a reason). */
    public synchronized void aprovacao(int codPesquisaServColeta, int flAprovado) {
        for (JsonElement e : dados.getAsJsonArray("aprovacoes")) {
            JsonObject o = e.getAsJsonObject();
            if (inteiro(o, "codPesquisaServColeta") != codPesquisaServColeta) continue;
            o.addProperty("flAprovado", flAprovado);
            o.addProperty("codMotivo", 0);
            o.addProperty("desMotivo", "");
        }
    }

    /** Data tables and their picture fields: the data file names a file, handed out under /img/Imagens/. */
    private static final String[][] IMAGENS = {
        {"produtos", "urlProduto"}, {"mobileMensagem", "fotoMobileMensagem"}, {"mobileMensagemLoja", "fotoMobileMensagem"}
    };

    /** The rows with the picture field's file name turned into the portal's own address of it. */
    private JsonArray comImagens(JsonArray l, String campo) {
        for (JsonElement e : l) {
            String arquivo = texto(e.getAsJsonObject(), campo);
            if (!arquivo.isEmpty()) e.getAsJsonObject().addProperty(campo, url() + "/img/Imagens/" + arquivo);
        }
        return l;
    }

    /** /img/Imagens/<arquivo>: a picture for a file that a picture field of the data names. */
    private MockResponse imagemDosDados(String arquivo) {
        for (String[] t : IMAGENS) {
            for (JsonElement e : dados.getAsJsonArray(t[0])) {
                if (texto(e.getAsJsonObject(), t[1]).equals(arquivo)) return binario(imagem(arquivo, arquivo), tipoImagem(arquivo));
            }
        }
        return naoEncontrado();
    }

    /** A collected photo of the approvals, by its file name. */
    private MockResponse fotoColeta(String foto) {
        for (JsonElement e : dados.getAsJsonArray("aprovacoes")) {
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("COLETA_FOTOS_APROVACAO")) {
                if (texto(f.getAsJsonObject(), "foto").equals(foto)) return binario(imagem(foto, texto(e.getAsJsonObject(), "descricao")), tipoImagem(foto));
            }
        }
        return naoEncontrado();
    }

    /** The approvals of a person's own collections and of everyone below them. */
    private JsonArray aprovacoesDe(int codPessoa) {
        Set<Integer> pessoas = new HashSet<>(subordinados(codPessoa));
        pessoas.add(codPessoa);
        JsonArray l = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("aprovacoes")) {
            JsonObject a = e.getAsJsonObject();
            if (!pessoas.contains(inteiro(a, "codPessoa"))) continue;
            JsonObject c = a.deepCopy();
            JsonObject loja = loja(inteiro(a, "codLoja"));
            JsonObject autor = pessoa(inteiro(a, "codPessoa"));
            c.addProperty("desBandeira", loja == null ? "" : texto(loja, "desBandeira"));
            c.addProperty("nomLoja", loja == null ? "" : texto(loja, "nomeLoja"));
            c.addProperty("endereco", loja == null ? "" : texto(loja, "endLoja") + ", " + texto(loja, "numLoja"));
            c.addProperty("nomPessoa", autor == null ? "" : texto(autor, "nomPessoa"));
            // the app loads each photo straight from this address
            for (JsonElement f : c.getAsJsonArray("COLETA_FOTOS_APROVACAO")) {
                f.getAsJsonObject().addProperty("foto", url() + "/img/ImagensColeta/" + texto(f.getAsJsonObject(), "foto"));
            }
            l.add(c);
        }
        return l;
    }

    // ------------------------------------------------------------------------------------------
    // Leader: effectiveness, stores for promoters, justifications
    // ------------------------------------------------------------------------------------------

    private MockResponse efetividade(Pedido p) {
        JsonObject pessoa = pessoaPorLogin(p.campo("login"));
        if (pessoa == null) return mensagem(0, "Usuário não encontrado.");
        JsonObject r = envelope(1, "Efetividade atualizada.");
        r.add("EFETIVIDADE", efetividadeDe(inteiro(pessoa, "codPessoa"), LocalDate.now()));
        return json(r);
    }

    /** One row per visit of everyone below the person on the date. */
    private JsonArray efetividadeDe(int codLider, LocalDate data) {
        JsonArray l = new JsonArray();
        for (int cod : subordinados(codLider)) {
            JsonObject promotor = pessoa(cod);
            JsonObject sup = pessoa(inteiro(promotor, "codSuperior"));
            JsonObject coord = sup == null ? null : pessoa(inteiro(sup, "codSuperior"));
            for (JsonObject r : roteirosDoDia(promotor, data)) {
                int codRoteiro = inteiro(r, "codRoteiro");
                JsonObject loja = loja(inteiro(r, "codLoja"));
                JsonObject in = checkins.get(codRoteiro + ":1");
                JsonObject out = checkins.get(codRoteiro + ":2");
                JsonObject just = justificativas.get(codRoteiro);
                JsonObject pesquisa = pesquisas.get(codRoteiro);
                int status = just != null || out != null || pesquisa != null ? 2 : in != null ? 1 : 0;
                JsonObject e = new JsonObject();
                e.addProperty("codVisita", codRoteiro);
                e.addProperty("codLoja", inteiro(r, "codLoja"));
                e.addProperty("codLocationId", inteiro(loja, "codLocationId"));
                e.addProperty("desLocationId", texto(loja, "desLocationId"));
                e.addProperty("desRede", texto(r, "desRede"));
                e.addProperty("nomFantasia", texto(r, "nomeLoja"));
                e.addProperty("endereco", texto(r, "endLoja") + ", " + texto(r, "numLoja"));
                e.addProperty("desCidade", texto(r, "cidade"));
                e.addProperty("codCoordenador", coord == null ? 0 : inteiro(coord, "codPessoa"));
                e.addProperty("nomCoordenador", coord == null ? "" : texto(coord, "nomPessoa"));
                e.addProperty("codSupervisor", sup == null ? 0 : inteiro(sup, "codPessoa"));
                e.addProperty("nomSupervisor", sup == null ? "" : texto(sup, "nomPessoa"));
                e.addProperty("codPessoa", cod);
                e.addProperty("nomPessoa", texto(promotor, "nomPessoa"));
                e.addProperty("telefone", texto(promotor, "telefone"));
                e.addProperty("dataTransmissao", pesquisa != null ? texto(pesquisa, "dataRecebimento")
                    : just != null ? texto(just, "dataRecebimento") : "");
                e.addProperty("dataVisita", data.format(DATA_BR));
                e.addProperty("versao", pesquisa != null ? texto(pesquisa, "nversao") : "");
                e.addProperty("codJustificativa", just == null ? 0 : inteiro(just, "codJustificativa"));
                e.addProperty("justificativa", just == null ? "" : texto(just, "justificativa"));
                e.addProperty("flStatus", status);
                e.addProperty("flJustificar", status == 0 ? 1 : 0);
                e.addProperty("codBu", inteiro(promotor, "codBU"));
                e.addProperty("codRoteiro", codRoteiro);
                e.addProperty("horaCheckin", hora(in));
                e.addProperty("horaCheckout", hora(out));
                l.add(e);
            }
        }
        return l;
    }

    private MockResponse buscarLojasPromotor(Pedido p) {
        JsonArray l = new JsonArray();
        for (JsonObject loja : lojasFiltradas(p)) l.add(linhaLoja(loja, LocalDate.now()));
        JsonObject r = envelope(1, l.size() == 0 ? "Nenhuma loja encontrada." : "Lojas encontradas.");
        r.add("ROTEIRO", l);
        return json(r);
    }

    private MockResponse adicionarLojasPromotor(Pedido p) {
        int codSuperior = numero(p.campo("codSuperior"));
        JsonObject promotor = pessoa(numero(p.campo("codPessoa")));
        if (promotor == null || !subordinados(codSuperior).contains(inteiro(promotor, "codPessoa"))) {
            return mensagem(0, "Promotor não pertence à sua equipe.");
        }
        JsonArray enviados = listaJson(p.campo("dadosJson"));
        if (enviados == null || enviados.size() == 0) return mensagem(0, "Nenhuma loja selecionada.");
        Set<Integer> novas = adicionar(promotor, enviados, LocalDate.now());
        if (novas.isEmpty()) return mensagem(0, "As lojas selecionadas já estão no roteiro do promotor.");
        JsonObject r = envelope(1, "Loja(s) adicionada(s) ao roteiro do promotor.");
        r.add("EFETIVIDADE", efetividadeDe(codSuperior, LocalDate.now()));
        return json(r);
    }

    /** Takes stores added today to a person's route (adicionarLojasPromotor) back off it. */
    public synchronized void retirarLojasAdicionadas(int codPessoa, int... lojas) {
        String hoje = LocalDate.now().format(DATA_BR);
        for (int loja : lojas) {
            adicionadas.removeIf(a -> inteiro(a, "codPessoa") == codPessoa && inteiro(a, "codLoja") == loja
                && hoje.equals(texto(a, "data")));
        }
    }

    /** While true, salvaLojasJustificadas fails as a portal that is down does (HTTP 500). */
    private boolean justificativasFora;

    public synchronized void justificativasFora(boolean fora) {
        justificativasFora = fora;
    }

    /** dadosJson = one Efetividade with codRoteiro, codJustificativa and the justification text. */
    private MockResponse lojasJustificadas(Pedido p) {
        if (justificativasFora) return new MockResponse().setResponseCode(500).setBody("Erro no portal");
        JsonObject e = objetoJson(p.campo("dadosJson"));
        if (e == null) return mensagem(0, "Dados da justificativa inválidos.");
        int codRoteiro = inteiro(e, "codRoteiro");
        if (codRoteiro == 0) codRoteiro = inteiro(e, "codVisita");
        if (codRoteiro == 0) return mensagem(0, "Visita não informada.");
        JsonObject j = new JsonObject();
        int codJust = inteiro(e, "codJustificativa");
        String texto = texto(e, "justificativa");
        if (texto.isEmpty()) {
            for (JsonElement je : dados.getAsJsonArray("justificativas")) {
                if (inteiro(je.getAsJsonObject(), "codJustificativa") == codJust) texto = texto(je.getAsJsonObject(), "desJustificativa");
            }
        }
        j.addProperty("codRoteiro", codRoteiro);
        j.addProperty("codJustificativa", codJust);
        j.addProperty("justificativa", texto);
        j.addProperty("observacao", texto(e, "observacaoJustificativa"));
        j.addProperty("foto", texto(e, "foto"));
        j.addProperty("codSupervisor", inteiro(e, "codSupervisor"));
        j.addProperty("dataRecebimento", LocalDateTime.now().format(DATA_HORA));
        justificativas.put(codRoteiro, j);
        return mensagem(1, "Justificativa registrada com sucesso.");
    }

    private List<Integer> subordinados(int codPessoa) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : dados.getAsJsonArray("pessoas")) {
            JsonObject p = e.getAsJsonObject();
            int cod = inteiro(p, "codPessoa");
            if (cod != codPessoa && inteiro(p, "codSuperior") == codPessoa) {
                l.add(cod);
                l.addAll(subordinados(cod));
            }
        }
        return l;
    }

    private static String hora(JsonObject checkin) {
        if (checkin == null) return "";
        String d = texto(checkin, "data");
        // "yyyy-MM-dd HH:mm:ss" gives "HH:mm".
        int espaco = d.indexOf(' ');
        return espaco >= 0 && d.length() >= espaco + 6 ? d.substring(espaco + 1, espaco + 6) : d;
    }

    // ------------------------------------------------------------------------------------------
    // Chat and dashboard
    // ------------------------------------------------------------------------------------------

    /** JSON body Push {method, codUserOrigem, codUserDestino, msg}. */
    private MockResponse push(Pedido p) {
        JsonObject push = objetoJson(p.corpo);
        if (push == null || !"enviarPush".equals(texto(push, "method"))) return mensagem(0, "Método inválido.");
        return mensagem(1, "Notificação enviada.");
    }

    private MockResponse fileChat(Pedido p) {
        if (p.arquivos.isEmpty()) return mensagem(0, "Nenhum arquivo recebido.");
        guardarArquivos(p);
        String data = p.campo("data_celular");
        for (Multipart.Parte a : p.arquivos) arquivosChat.put(data + "/" + a.arquivo, a.bytes);
        return mensagem(1, "Arquivo recebido com sucesso.");
    }

    /** /img/ImagensChat/<data>/<arquivo> or /img/ImagensChat/padrao.png. */
    private MockResponse fotoChat(List<String> s) {
        if (s.size() == 3) {
            if (s.get(2).equals("padrao.png")) return binario(imagem("padrao.png", "?"), "image/png");
            return naoEncontrado();
        }
        String arquivo = s.get(s.size() - 1);
        byte[] b = arquivosChat.get(s.get(2) + "/" + arquivo);
        // The app builds the address with the time of the download, not of the upload.
        if (b == null) {
            for (Map.Entry<String, byte[]> e : arquivosChat.entrySet()) {
                if (e.getKey().endsWith("/" + arquivo)) b = e.getValue();
            }
        }
        return b == null ? naoEncontrado() : binario(b, tipoImagem(arquivo));
    }

    private MockResponse dashboard(Pedido p) {
        JsonObject pessoa = pessoa(numero(p.campo("codPessoa")));
        if (pessoa == null) {
            return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>Pessoa não encontrada</h1></body></html>");
        }
        LocalDate hoje = LocalDate.now();
        List<JsonObject> rotas = roteirosDoDia(pessoa, hoje);
        int feitas = 0;
        for (JsonObject r : rotas) {
            if (pesquisas.containsKey(inteiro(r, "codRoteiro"))) feitas++;
        }
        String html = "<!DOCTYPE html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\"><title>Dashboard</title></head><body>"
            + "<h1>Dashboard</h1><h2>" + html(texto(pessoa, "nomPessoa")) + "</h2>"
            + "<p>" + html(texto(pessoa, "desPerfil")) + " - " + html(texto(pessoa, "desRota")) + "</p>"
            + "<p>Visitas de " + hoje.format(DATA_BR) + ": " + feitas + " de " + rotas.size() + " coletadas</p>"
            + "</body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------------------------------
    // Data helpers
    // ------------------------------------------------------------------------------------------

    /** The app keeps the password lower-cased and sends that form on the route load: compared without case. */
    private JsonObject autenticar(String login, String senha) {
        JsonObject p = pessoaPorLogin(login);
        return p != null && texto(p, "senha").equalsIgnoreCase(senha) ? p : null;
    }

    private JsonObject pessoaPorLogin(String login) {
        String l = login == null ? "" : login.trim();
        for (JsonElement e : dados.getAsJsonArray("pessoas")) {
            if (texto(e.getAsJsonObject(), "login").equalsIgnoreCase(l)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject pessoa(int codPessoa) {
        for (JsonElement e : dados.getAsJsonArray("pessoas")) {
            if (inteiro(e.getAsJsonObject(), "codPessoa") == codPessoa) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject loja(int codLoja) {
        for (JsonElement e : dados.getAsJsonArray("lojas")) {
            if (inteiro(e.getAsJsonObject(), "codLoja") == codLoja) return e.getAsJsonObject();
        }
        return null;
    }

    /** The LOGIN block: the Login fields plus usuario and senha. */
    private JsonObject loginDe(JsonObject pessoa) {
        JsonObject l = new JsonObject();
        for (String k : new String[]{"codPessoa", "codRota", "codBU", "codSubBU", "codPerfil", "nivel"}) l.addProperty(k, inteiro(pessoa, k));
        for (String k : new String[]{"nomPessoa", "desRota", "desBU", "desSubBU", "desPerfil", "telefone", "email",
            "fotoPerfil", "endereco", "cidade"}) {
            l.addProperty(k, texto(pessoa, k));
        }
        l.addProperty("usuario", texto(pessoa, "login"));
        l.addProperty("senha", texto(pessoa, "senha"));
        return l;
    }

    private JsonArray configuracaoDe(int codPessoa) {
        JsonArray l = copia("configuracao");
        for (JsonElement e : l) {
            JsonObject c = e.getAsJsonObject();
            if ("RETORNA_DB_PESSOA".equals(texto(c, "tipoConfiguracao")) && pedidosBanco.contains(codPessoa)) {
                c.addProperty("descricaoConfiguracao", "1");
            }
        }
        return l;
    }

    /** Flag, state and city of every store's banner (distinct). */
    private JsonArray bandeiraUfCidade() {
        JsonArray l = new JsonArray();
        Set<String> vistos = new HashSet<>();
        for (JsonElement e : dados.getAsJsonArray("lojas")) {
            JsonObject loja = e.getAsJsonObject();
            String chave = inteiro(loja, "codBandeira") + ":" + inteiro(loja, "codCidade");
            if (!vistos.add(chave)) continue;
            JsonObject b = new JsonObject();
            b.addProperty("codBandeira", inteiro(loja, "codBandeira"));
            b.addProperty("desBandeira", texto(loja, "desBandeira"));
            b.addProperty("codUf", inteiro(loja, "codUf"));
            b.addProperty("desUf", texto(loja, "desUf"));
            b.addProperty("codCidade", inteiro(loja, "codCidade"));
            b.addProperty("desCidade", texto(loja, "cidade"));
            l.add(b);
        }
        return l;
    }

    private JsonArray redeLoja() {
        JsonArray l = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("lojas")) {
            JsonObject loja = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("codRede", inteiro(loja, "codRede"));
            r.addProperty("desRede", texto(loja, "desRede"));
            r.addProperty("codLoja", inteiro(loja, "codLoja"));
            r.addProperty("nomeLoja", texto(loja, "nomeLoja"));
            r.addProperty("endereco", texto(loja, "endLoja") + ", " + texto(loja, "numLoja"));
            r.addProperty("cidade", texto(loja, "cidade"));
            l.add(r);
        }
        return l;
    }

    private JsonArray copia(String chave) {
        JsonArray a = dados.getAsJsonArray(chave);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** Rows of a data table whose codLoja is in the set (and codLoja 0, "outside any store", when asked). */
    private JsonArray filtrarLojas(String chave, Set<Integer> lojas, boolean comForaDaLoja) {
        JsonArray l = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray(chave)) {
            int codLoja = inteiro(e.getAsJsonObject(), "codLoja");
            if (lojas.contains(codLoja) || (comForaDaLoja && codLoja == 0)) l.add(e.deepCopy());
        }
        return l;
    }

    private static Set<Integer> lojasDe(List<JsonObject> rotas) {
        Set<Integer> s = new LinkedHashSet<>();
        for (JsonObject r : rotas) s.add(inteiro(r, "codLoja"));
        return s;
    }

    private static JsonArray lista(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private JsonObject objetoJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private JsonArray listaJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static int inteiro(JsonObject o, String k) {
        return (int) longo(o, k);
    }

    private static long longo(JsonObject o, String k) {
        if (o == null) return 0;
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsNumber().longValue();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        return numeroLongo(p.getAsString());
    }

    private static String texto(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        if (e == null || e instanceof JsonNull || !e.isJsonPrimitive()) return "";
        return e.getAsString();
    }

    private static int numero(String s) {
        return (int) numeroLongo(s);
    }

    private static long numeroLongo(String s) {
        if (s == null) return 0;
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** data_celular as yyyy-MM-dd (or its first 10 characters); today when missing. */
    private static LocalDate dataSql(String s) {
        if (s == null || s.trim().length() < 10) return LocalDate.now();
        try {
            return LocalDate.parse(s.trim().substring(0, 10), DATA_SQL);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Responses
    // ------------------------------------------------------------------------------------------

    private static JsonObject mensagemJson(int status, String descricao) {
        JsonObject m = new JsonObject();
        m.addProperty("status", status);
        m.addProperty("descricao", descricao);
        return m;
    }

    /** A DadosJson/DadosJsonNew answer: MENSAGEM plus every list key, empty. */
    private static JsonObject envelope(int status, String descricao) {
        JsonObject r = new JsonObject();
        r.add("MENSAGEM", mensagemJson(status, descricao));
        for (String k : LISTAS) r.add(k, new JsonArray());
        return r;
    }

    private MockResponse mensagem(int status, String descricao) {
        return json(envelope(status, descricao));
    }

    /** A DadosJsonRetornoPesquisa answer without stores. */
    private MockResponse mensagemRetorno(int status, String descricao) {
        JsonObject r = new JsonObject();
        r.add("MENSAGEM", mensagemJson(status, descricao));
        r.add("LOJA_PERFEITA", new JsonArray());
        return json(r);
    }

    private MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(o));
    }

    private static MockResponse binario(byte[] b, String tipo) {
        return new MockResponse().setHeader("Content-Type", tipo).setBody(new Buffer().write(b));
    }

    private static MockResponse naoEncontrado() {
        return new MockResponse().setResponseCode(404).setBody("Not Found");
    }

    private static String tipoImagem(String nome) {
        String n = nome.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "image/jpeg";
    }

    /** A small picture (JPEG or PNG after the file name) with the initial of a name. */
    private static byte[] imagem(String arquivo, String nome) {
        boolean png = arquivo.toLowerCase(Locale.ROOT).endsWith(".png");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E3A8A + (nome.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 10, 24, 24);
        g.fillRect(14, 38, 36, 20);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, png ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A one-page PDF with a title and a line of text (library files). */
    private static byte[] pdf(String titulo, String texto) {
        String conteudo = "BT /F1 18 Tf 50 780 Td (" + pdfTexto(titulo) + ") Tj ET\n"
            + "BT /F1 11 Tf 50 750 Td (" + pdfTexto(texto) + ") Tj ET\n";
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + conteudo.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + conteudo + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfTexto(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
