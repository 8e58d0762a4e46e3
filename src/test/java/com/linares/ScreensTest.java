/*
 * Robolectric tests that drive the app as a user would, against the web service that
 * StartApp.serve starts on a data folder: they open menu entries, tap rows and read what the views
 * show. start serves a folder and launches Main_activity, and stop tears both down after each
 * test. rows and waitFor run the main looper until background loads have delivered. Texts are
 * compared in the form built by StartApp.texts, each TextView's text joined by " | ".
 */
package com.linares;

import static com.linares.StartApp.serve;
import static com.linares.StartApp.texts;
import static com.linares.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by start and released by stop, so each test must call start first.
     */
    WebServiceStandIn standIn;
    ActivityController<Main_activity> controller;
    Main_activity activity;

    /** Serves the data folder and starts the app. */
    void start(File data) throws Exception {
        standIn = serve(data);
        controller = Robolectric.buildActivity(Main_activity.class).setup();
        activity = controller.get();
    }

    /** A copy of stubs/data with one file replaced. */
    File stubsDataWith(String name, String json) throws Exception {
        // The temporary folder is new for each test, so the copies meet no existing files before
        // the one file is overwritten.
        File data = folder.getRoot();
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        Files.write(new File(data, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        standIn.stop();
    }

    void openFromMenu(String label) {
        ViewGroup menu = activity.getResideMenu();
        // Opens the menu from the current screen's bar button. It must then be visible, and hidden
        // again after the entry runs, because ResideMenu closes after every entry.
        activity.findViewById(R.id._menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < menu.getChildCount(); i++) {
            // An entry matches only on its whole text; with no match the menu stays open and the
            // last assertion fails.
            if (texts(menu.getChildAt(i)).equals(label)) {
                menu.getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, menu.getVisibility());
    }

    String bar() {
        return texts(activity.findViewById(R.id.textView_notbar));
    }

    /** What each position of the list shows, once it shows rows. */
    List<String> rows(int listId) throws Exception {
        // The list may not exist yet, because a transaction swaps the screen in, and its rows
        // arrive with a background load.
        waitFor(() -> activity.findViewById(listId) != null && ((ListView) activity.findViewById(listId)).getCount() > 0);
        ListView list = (ListView) activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter, so rows beyond the visible area count too.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    void tap(int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Calls the list's item-click listener directly, with the position also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void newsShowsItemsAndRowOpensItsDetail() throws Exception {
        start(new File("stubs/data"));
        // Three items from stubs/data. The first is the header: it has no date and shows its body
        // as raw HTML text.
        assertEquals(Arrays.asList(
                "Abre la nueva biblioteca municipal | <p>La biblioteca abre sus puertas en la plaza mayor.</p>",
                "Mercado navideño en el centro | 14/12/2026 | Más de cuarenta puestos hasta el 6 de enero.",
                "Corte de tráfico por obras | 12/12/2026 | La calle Real estará cortada el lunes."),
                rows(R.id.parallaxListview));
        assertEquals("Noticias", bar());

        tap(R.id.parallaxListview, 2);
        waitFor(() -> activity.findViewById(R.id.agenda_title) != null);
        // The whole screen's text: the bar's menu label and title, then the item, with the HTML
        // body's line breaks removed.
        assertEquals("Menú | Noticias | Corte de tráfico por obras | 12/12/2026 | La calle Real estará cortada el lunes.",
                texts(activity.findViewById(R.id.main_fragment)).replace("\n", ""));

        // Back pops the detail and restores the news list with its three rows.
        activity.onBackPressed();
        assertEquals(3, rows(R.id.parallaxListview).size());
    }

    @Test
    public void menuOpensNecrologiesWhoseHeaderOpensTheFirst() throws Exception {
        start(new File("stubs/data"));
        rows(R.id.parallaxListview);
        openFromMenu("Necrológicas");
        waitFor(() -> bar().equals("Necrológicas"));
        assertEquals(Arrays.asList(
                "D. Antonio García López | <p>Falleció a los 84 años. Misa funeral en la parroquia.</p>",
                "Dña. Carmen Ruiz Pérez | 14/12/2026 | Falleció a los 91 años.",
                "D. Manuel Torres Gil | 12/12/2026 | Falleció a los 77 años."),
                rows(R.id.parallaxListview));

        // Tapping the list header opens the first necrology, with the section still in the bar.
        activity.findViewById(R.id.paralex_relative).performClick();
        waitFor(() -> activity.findViewById(R.id.agenda_title) != null);
        assertEquals("D. Antonio García López", texts(activity.findViewById(R.id.agenda_title)));
        assertEquals("Necrológicas", bar());
    }

    @Test
    public void newsAndNecrologiesKeepTheirRowsWhileTheyReloadOnARestart() throws Exception {
        start(new File("stubs/data"));
        // For each screen, a restart reloads its list, and the rows already shown must stay until
        // the new result arrives.
        for (String service : Arrays.asList("getNewsAndroid.php?type=news", "getNecrologies.php")) {
            if (service.equals("getNecrologies.php")) {
                openFromMenu("Necrológicas");
                waitFor(() -> bar().equals("Necrológicas"));
            }
            int shown = rows(R.id.parallaxListview).size();
            ListView list = (ListView) activity.findViewById(R.id.parallaxListview);
            // The requests for this service before the restart; a larger count shows that the
            // reload has reached the service.
            long served = standIn.requested().stream().filter(uri -> uri.endsWith(service)).count();
            long until = System.currentTimeMillis() + 20_000;
            controller.pause().stop().restart().resume();
            // the reload is answered and parsed while the main thread has not yet run its result
            while (standIn.requested().stream().filter(uri -> uri.endsWith(service)).count() == served
                    && System.currentTimeMillis() < until) {
                Thread.sleep(10);
            }
            // Half a second without running the main looper lets the background parse finish while
            // its result is not yet applied, so the adapter must still hold the shown rows.
            Thread.sleep(500);
            assertEquals(service, shown, list.getAdapter().getCount());
            assertEquals(service, shown, rows(R.id.parallaxListview).size());
        }
    }

    @Test
    public void screensWaitWithTheirProgressBarWhenTheServiceDoesNotAnswer() throws Exception {
        // The empty temporary folder gives the service no data to answer with.
        start(folder.getRoot());
        for (String label : Arrays.asList("Noticias", "Mapas", "Ocio")) {
            openFromMenu(label);
            long until = System.currentTimeMillis() + 2000;
            // The looper runs for about two seconds, long enough for a failed load to come back.
            waitFor(() -> System.currentTimeMillis() > until);
            // Map_Category shows its list, empty, whatever the answer
            assertEquals(label, label.equals("Mapas") ? View.GONE : View.VISIBLE,
                    activity.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void newsKeepsUnparsedDatesStripsImagesAndSkipsMalformedItems() throws Exception {
        start(stubsDataWith("getNewsAndroid.json", "["
                + "{'type':'news','nid':'1','node_title':'Cabecera','date':'2026-01-02 03:04:05','body':'a','image':'a.png'},"
                + "{'type':'news','nid':'2','node_title':'Sin fecha','date':'ayer','body':'<p>Texto</p><img src=\"b.png\" /><p>Más<br/>texto</p>','image':'b.png'},"
                + "{'type':'news','nid':'3','node_title':'Sin imagen','date':'2026-01-02 03:04:05','body':'c'},"
                + "{'type':'news','nid':'4','node_title':'Última','date':'2026-03-04 05:06:07','body':'<b>d</b>','image':'d.png'}]"));
        // Item 1 becomes the header. Item 2 keeps "ayer" as its date, loses its img tag and turns
        // p and br into line breaks. Item 3, with no image, is dropped. Item 4's 2026-03-04
        // 05:06:07 shows as 04/03/2026.
        assertEquals(Arrays.asList("Cabecera | a", "Sin fecha | ayer | Texto\n\nMás\ntexto", "Última | 04/03/2026 | d"),
                rows(R.id.parallaxListview));
    }

    @Test
    public void mapsListsCategoriesOnceSortedAndACategorysPlaces() throws Exception {
        start(new File("stubs/data"));
        openFromMenu("Mapas");
        // One row per category, even where several places share it, in the order the screen sorts
        // them.
        assertEquals(Arrays.asList("farmacias", "Museos", "Parques"), rows(R.id.lv_list));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // Row 1, Museos, opens map_fragment with only the museum places from map_list.
        tap(R.id.lv_list, 1);
        waitFor(() -> rows(R.id.lv_list).size() == 2);
        assertEquals(Arrays.asList("Museo de la ciudad | Plaza del Ayuntamiento 1", "Casa de la cultura | Calle Mayor 20"),
                rows(R.id.lv_list));
    }

    @Test
    public void ocioListsItsScreensAndFiestasShowsTheLastEntry() throws Exception {
        start(new File("stubs/data"));
        openFromMenu("Ocio");
        assertEquals(Arrays.asList("Fiestas", "Festejos", "Farmacias", "Salud", "Instalaciones", "Asociaciones"),
                rows(R.id.lv_list));

        // Row 0, Fiestas, opens Ocio_festa, whose bar and WebView show the last entry of the feast
        // data.
        tap(R.id.lv_list, 0);
        waitFor(() -> bar().equals("Fiestas patronales"));
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        // The HTML handed to loadData, read from Robolectric's shadow because the WebView is not
        // rendered here.
        assertEquals("<h1>Fiestas patronales</h1><p>Conciertos y atracciones en el recinto ferial.</p>",
                shadowOf(webView).getLastLoadData().data);
    }

    @Test
    public void farmaciasListsRowsOpensBannerLinksAndDetails() throws Exception {
        start(new File("stubs/data"));
        openFromMenu("Ocio");
        rows(R.id.lv_list);
        // Row 2 is Farmacias, which opens Ocio_list with check 1.
        tap(R.id.lv_list, 2);
        assertEquals(Arrays.asList("Farmacia Central", "Farmacia del Mercado"), rows(R.id.listView1));

        View banner = activity.findViewById(R.id.image1);
        // The banner gets its listener once Ocio_list shows one. Which banner is up depends on
        // timing, so either link is accepted.
        waitFor(banner::hasOnClickListeners);
        banner.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(Arrays.asList("http://comercio.example/ofertas", "http://turismo.example/")
                .contains(intent.getDataString()));

        // The first pharmacy's detail: the bar with the section title, then its fields, where
        // texts leaves out any empty one.
        tap(R.id.listView1, 0);
        waitFor(() -> activity.findViewById(R.id.ocio_name) != null);
        assertEquals("Menú | Farmacias | Farmacia Central | Abierta de 9 a 21 h. | 900 000 001 | central@farmacia.example | 40.096, -3.136",
                texts(activity.findViewById(R.id.main_fragment)).replace("\n", ""));
    }

    @Test
    public void ocioListSkipsARecordWithoutPositionAndImagesGetTheSitesAddresses() throws Exception {
        // The record without latitude and longitude must be missing from the list; the others
        // check how an image address is formed.
        start(stubsDataWith("getOcio.json", "["
                + "{'cat':'Festejos','nid':1,'node_title':'Uno','latitude':1,'longitude':2,'category':'c','image':'http://img.example/uno.png'},"
                + "{'cat':'Festejos','nid':4,'node_title':'Sin sitio','category':'c','image':''},"
                + "{'cat':'Festejos','nid':2,'node_title':'Dos','latitude':1,'longitude':2,'category':'c','image':'dos.png'},"
                + "{'cat':'Festejos','nid':3,'node_title':'Tres','latitude':1,'longitude':2,'category':'c','image':''}]"));
        openFromMenu("Ocio");
        rows(R.id.lv_list);
        // Row 1 is Festejos, the category of all four records.
        tap(R.id.lv_list, 1);
        assertEquals(Arrays.asList("Uno", "Dos", "Tres"), rows(R.id.listView1));
        // A full address is requested as given, a bare file name under the site's files folder,
        // and an empty one as the backend's no-photo image.
        waitFor(() -> standIn.requested().containsAll(Arrays.asList("http://img.example/uno.png",
                "http://www.cityportal.example/sites/default/files/empresas/dos.png",
                "http://backend.example/apps/city/adminpannel/images/nophoto.jpg")));
    }
}
