/*
 * Builds the favorites tab. It reads assets/base.json, turns each entry under the list object into
 * a ModeMinecraft, and keeps the mods whose names DBH stores. It shows those in a two-column grid
 * through FavoriteModsAdpater. Flush creates a new instance on each tab switch, so the filtering
 * reflects the database at that moment.
 */
package park.oouurr.mmmaa.pps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Holds every parsed mod, liked or not; only the filtered copy goes to the adapter.
     */
    List<ModeMinecraft> mods = new ArrayList<>();
    private FavoriteModsAdpater adapter;
    private DBH database;
    public FFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f, container, false);
        recyclerView = view.findViewById(R.id.recylcer_favorite_mods);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        String json = readBaseJson();
        try  {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject modList = jsonObject.getJSONObject("-8-vit_list");
            Iterator<String> keys = modList.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject modDetails = modList.getJSONObject(key);
                String description = modDetails.getString("-8-vitd4");
                String name = modDetails.getString("-8-viti1");
                String imagePath = modDetails.getString("-8-vitt3");
                String fileName = modDetails.getString("-8-vitf2");
                ModeMinecraft mod = new ModeMinecraft(description, name, imagePath, fileName);
                mods.add(mod);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        database = new DBH(getContext());
        List<String> favoriteNames = database.getFavorites();
        List<ModeMinecraft> favoriteMods = new ArrayList<>();
        // Grid order follows the JSON key iteration, not the database order. A name stored twice
        // still adds its mod only once, since the loop runs over the mods.
        for (ModeMinecraft mod : mods) {
            if (favoriteNames.contains(mod.getName())) {
                favoriteMods.add(mod);
            }
        }
        adapter = new FavoriteModsAdpater(getContext(), favoriteMods);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8. An
     * IOException returns null.
     */
    public String readBaseJson() {
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("base.json");
            int size = is.available();
            byte[] buf = new byte[size];
            is.read(buf);
            is.close();
            json = new String(buf, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
