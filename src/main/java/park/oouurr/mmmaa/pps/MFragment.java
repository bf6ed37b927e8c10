/*
 * Reuses the parent fragment's inflated view and swaps in a new adapter over the parent's mods
 * field. The two fragments therefore differ only in what the grid receives.
 */
package park.oouurr.mmmaa.pps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * All-mods tab. It reads base.json as FFragment does and shows every mod, not only favorites.
 */
public class MFragment extends FFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recylcer_favorite_mods);
        // This is set after super returns, so it is the adapter the grid keeps.
        recyclerView.setAdapter(new FavoriteModsAdpater(getContext(), mods));
        return view;
    }
}
