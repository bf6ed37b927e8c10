/*
 * Main screen with two tab buttons, where showFavoritesOnly picks what fills frgmCont: MFragment
 * for all mods, FFragment for favorites. Each updateTabs call swaps the button backgrounds and
 * replaces the container with a new fragment instance, so the favorites list is re-read from the
 * database every time. Results coming back from Bridge are forwarded to the attached fragments and
 * rebuild the current tab.
 */
package park.oouurr.mmmaa.pps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class Flush extends AppCompatActivity {

    /**
     * Starts false, so the all-mods tab is shown first.
     */
    boolean showFavoritesOnly = false;
    Button allButton;
    Button favoritesButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h);
        allButton = findViewById(R.id.btn_all);
        favoritesButton = findViewById(R.id.btn_fav);
        // Commits the first fragment before any listener is set.
        updateTabs();
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFavoritesOnly = false;
                updateTabs();
            }
        });
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFavoritesOnly = true;
                updateTabs();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each attached fragment gets the result, followed by an updateTabs call. So after Bridge
        // closes, a mod un-liked there is gone from a rebuilt favorites tab. With no attached
        // fragment, nothing is rebuilt.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
        {
            fragment.onActivityResult(requestCode, resultCode, data);
            updateTabs();
        }
    }
    private void updateTabs() {
        // The two ifs test opposite values of one boolean, so exactly one of them runs.
        if (showFavoritesOnly == false) {
            allButton.setBackgroundResource(R.drawable.ic_bg_select);
            favoritesButton.setBackgroundResource(R.drawable.ic_bg_unselect);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frgmCont, new MFragment());
            transaction.commit();
        }
        if (showFavoritesOnly == true) {
            allButton.setBackgroundResource(R.drawable.ic_bg_unselect);
            favoritesButton.setBackgroundResource(R.drawable.ic_bg_select);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frgmCont, new FFragment());
            transaction.commit();
        }
    }
}
