/*
 * Drives the list screen that the launcher opens: the all-mods grid built from base.json, the
 * favorites tab and its marking, the tap that opens Bridge for result 4321, the rebuild on return,
 * and unliking on the favorites grid. Its static helpers are shared with BridgeTest. grid idles
 * the main looper before reading, so every helper sees rows laid out after pending posts. tap
 * needs an activity already launched through Start.
 */
package park.oouurr.mmmaa.pps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FlushTest {

    static RecyclerView grid(Activity activity) {
        // Runs posted layout and adapter work; without it the RecyclerView may have no children
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recylcer_favorite_mods);
    }

    static List<String> names(Activity activity) {
        RecyclerView grid = grid(activity);
        List<String> names = new ArrayList<>();
        // Only attached children are read, in index order, so the result is the rows as laid out.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.r_name_mode)).getText().toString());
        }
        return names;
    }

    static View row(Activity activity, String name) {
        RecyclerView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.r_name_mode)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Fails with the missing name instead of returning null, so callers can chain
        // findViewById.
        throw new AssertionError(name + " not in grid");
    }

    /** Taps a row as a person would and returns the intent the app sent for Bridge. */
    static Intent tap(Activity flush, String name) {
        row(flush, name).performClick();
        // The list starts Bridge for a result with code 4321, the same code that
        // backFromBridgeRebuildsTheFavoritesTab sends back.
        ShadowActivity.IntentForResult sent = shadowOf(flush).getNextStartedActivityForResult();
        assertEquals(4321, sent.requestCode);
        assertEquals(Bridge.class.getName(), sent.intent.getComponent().getClassName());
        return sent.intent;
    }

    static Bridge open(Activity flush, String name) {
        // Bridge is built from the recorded intent, because the shadow only records started
        // activities and does not run them.
        return Robolectric.buildActivity(Bridge.class, tap(flush, name)).setup().get();
    }

    static int resId(ImageView view) {
        // Drawables are compared by the resource id Robolectric recorded, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensOnAllModsWithEveryModOfBaseJson() throws Exception {
        // The favorite is stored before launch, so the first grid build already marks Sky Castle.
        new DBH(RuntimeEnvironment.getApplication()).addFavorite("Sky Castle");
        Activity flush = Start.launch();
        List<String> expected = new ArrayList<>();
        try (InputStream in = flush.getAssets().open("base.json")) {
            // Names come straight from the asset, in the order keys() yields, so the grid must
            // keep that order.
            JSONObject list = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("-8-vit_list");
            for (Iterator<String> keys = list.keys(); keys.hasNext(); ) {
                expected.add(list.getJSONObject(keys.next()).getString("-8-viti1"));
            }
        }
        assertEquals(expected, names(flush));
        assertEquals("A castle map above the clouds.",
                ((TextView) row(flush, "Sky Castle").findViewById(R.id.r_des_mode)).getText().toString());
        // A liked row shows ic_like; an unliked row's like view has no drawable at all.
        assertEquals(R.drawable.ic_like, resId(row(flush, "Sky Castle").findViewById(R.id.r_like_mode)));
        assertNull(((ImageView) row(flush, "Fox Pets").findViewById(R.id.r_like_mode)).getDrawable());
        assertNotNull(((ImageView) row(flush, "Fox Pets").findViewById(R.id.r_image_mode)).getDrawable());
    }

    @Test
    public void favoritesTabShowsStoredModsAndMarksTheChosenTab() throws Exception {
        Activity flush = Start.launch();
        // The name is stored after launch, yet the tab lists it, because the favorites tab reads
        // the store when it is chosen.
        new DBH(flush).addFavorite("Fox Pets");
        flush.findViewById(R.id.btn_fav).performClick();
        assertEquals(List.of("Fox Pets"), names(flush));
        assertEquals(R.drawable.ic_bg_select, shadowOf(flush.findViewById(R.id.btn_fav).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_bg_unselect, shadowOf(flush.findViewById(R.id.btn_all).getBackground()).getCreatedFromResId());
        flush.findViewById(R.id.btn_all).performClick();
        // Back on the all tab, every mod is listed again, which is 3 for base.json.
        assertEquals(3, names(flush).size());
        assertEquals(R.drawable.ic_bg_select, shadowOf(flush.findViewById(R.id.btn_all).getBackground()).getCreatedFromResId());
    }

    @Test
    public void backFromBridgeRebuildsTheFavoritesTab() throws Exception {
        Activity flush = Start.launch();
        new DBH(flush).addFavorite("Fox Pets");
        flush.findViewById(R.id.btn_fav).performClick();
        Bridge bridge = open(flush, "Fox Pets");
        // The mod is unliked inside Bridge, then back is pressed. Bridge finishes with result
        // 4321, and delivering that result to the list rebuilds the favorites tab, which is now
        // empty.
        bridge.findViewById(R.id.rrr).performClick();
        bridge.findViewById(R.id.show_back).performClick();
        assertTrue(bridge.isFinishing());
        assertEquals(4321, shadowOf(bridge).getResultCode());
        // receiveResult matches the intent the list started for this code and delivers Bridge's
        // result intent to it.
        shadowOf(flush).receiveResult(new Intent(flush, Bridge.class), 4321, shadowOf(bridge).getResultIntent());
        assertTrue(names(flush).isEmpty());
    }

    @Test
    public void unlikeOnTheFavoritesGridDeletesAndDropsTheRow() throws Exception {
        Activity flush = Start.launch();
        DBH database = new DBH(flush);
        database.addFavorite("Fox Pets");
        database.addFavorite("Sky Castle");
        flush.findViewById(R.id.btn_fav).performClick();
        // The row drops and the name is deleted at once, without reopening the tab.
        row(flush, "Fox Pets").findViewById(R.id.r_like_mode).performClick();
        assertEquals(List.of("Sky Castle"), names(flush));
        assertFalse(database.isFavorite("Fox Pets"));
    }
}
