/*
 * Tests the traffic screens after a real login. streets builds TrafficInfoActivity from an
 * explicit intent and waits for RestServer's streets to fill its list, and the tests then type
 * into the search field and tap rows. rows asks the adapter for a fresh view of each item, so it
 * reflects the adapter's filtered data whatever the ListView has laid out. The second test follows
 * the street list, the traffic details and the legend through startNext, and it samples the centre
 * pixel of the first legend band to check its drawn colour.
 */
package com.telnono.demo.standard.master;

import static com.telnono.demo.standard.master.TestSupport.string;
import static com.telnono.demo.standard.master.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.ui.LegendActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The traffic screens, started by intent: the voucher's streets, a street's traffic, the legend. */
@RunWith(RobolectricTestRunner.class)
public class TrafficInfoTest {

    /** The titles of the list's rows, as the list shows them. */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // getView with a null convertView inflates a new row on every pass. The adapter is checked
        // on each step and may still be null before data arrives, which gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewTitle)).getText().toString());
        return rows;
    }

    private static Activity streets() {
        // The screen this returns is not used here. The call matters for the app state that login
        // leaves behind before the traffic screen is built.
        TestSupport.logIn("laura.bianchi", "Strada2024");
        Activity screen = Robolectric.buildActivity(TrafficInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrafficInfoActivity.class)).setup().get();
        // An empty list means the data is still loading, so the wait ends on the first non-empty
        // result.
        waitUntil("the streets", () -> !rows(screen).isEmpty());
        return screen;
    }

    @Test
    public void theStreetsAreFilteredByNameOrCodeWhateverTheCase() {
        Activity screen = streets();
        assertEquals(List.of("GRA", "A24"), rows(screen));

        EditText search = screen.findViewById(R.id.editTextTrafficInfoSearch);
        search.setText("RACCORDO"); // a name: Grande Raccordo Anulare
        assertEquals(List.of("GRA"), rows(screen));
        search.setText("a2"); // a code
        assertEquals(List.of("A24"), rows(screen));
        // "A1" appears in neither a name nor a code, so no row remains.
        search.setText("A1");
        assertEquals(List.of(), rows(screen));
        // Clearing the text brings back the full list in its first order, so the filter keeps the
        // unfiltered data.
        search.setText("");
        assertEquals(List.of("GRA", "A24"), rows(screen));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legend's colour bands are drawn
    public void aStreetOpensItsTrafficPerSectionAndTheLegend() {
        Activity screen = streets();
        ((EditText) screen.findViewById(R.id.editTextTrafficInfoSearch)).setText("Parchi");
        ListView list = screen.findViewById(R.id.listView);
        // The view argument may be null because only the position matters, and position 0 is the
        // first row of the filtered list.
        list.performItemClick(null, 0, 0);

        // The tap queues an explicit intent, and startNext builds that activity from it.
        Activity details = TestSupport.startNext(screen);
        assertEquals(TrafficInfoDetailsActivity.class, details.getClass());
        waitUntil("the traffic", () -> !rows(details).isEmpty());
        // one section, Roma Est to Tivoli: its start toll, then the end toll on the last row
        assertEquals(List.of("Roma Est", "Tivoli"), rows(details));
        assertEquals("Roma", ((TextView) details.findViewById(R.id.textViewStartCity)).getText().toString());
        assertEquals("Tivoli", ((TextView) details.findViewById(R.id.textViewEndCity)).getText().toString());

        // The header's right option is the way into the legend.
        details.findViewById(R.id.textViewHeaderRightOption).performClick();
        Activity legend = TestSupport.startNext(details);
        assertEquals(LegendActivity.class, legend.getClass());
        List<String> bands = rows(legend);
        // There are seven bands, with the over-90 band first and the not-available band last.
        assertEquals(7, bands.size());
        assertEquals(string(R.string.LEGEND_OVER_90), bands.get(0));
        assertEquals(string(R.string.LEGEND_NOT_AVAILABLE), bands.get(6));
        // getChildAt needs rows that have already been laid out, which setup() provides in native
        // graphics mode.
        View band = ((ListView) legend.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.descViewRight);
        // The band is drawn into its own bitmap, so its pixels can be read independently of the
        // rest of the window.
        Bitmap drawn = Bitmap.createBitmap(band.getWidth(), band.getHeight(), Bitmap.Config.ARGB_8888);
        band.draw(new Canvas(drawn));
        // The centre pixel avoids any border at the edges. For example, a 100 x 40 band is sampled
        // at (50, 20).
        assertEquals(legend.getColor(R.color.traffic_info_legend_green), drawn.getPixel(band.getWidth() / 2, band.getHeight() / 2));
    }
}
