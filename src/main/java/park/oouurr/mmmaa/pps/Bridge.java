package park.oouurr.mmmaa.pps;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Bridge extends AppCompatActivity {
    private TextView nameText;
    private ImageView backButton, likeIcon, modImage;
    private TextView descriptionText;
    private RelativeLayout likeLayout;
    private Button installButton;
    private ModeMinecraft modInfo;
    private File modFile;
    private Uri modUri;
    /**
     * A cached copy of the stored favorites. The like handler decides between add and delete from
     * it, so it is reloaded after every toggle.
     */
    private List<String> favoriteNames;
    /**
     * Request codes that onRequestPermissionsResult matches to resume either the copy (10) or the
     * open (20).
     */
    final int requestWriteCode = 10, requestReadCode = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d);
        // The caller must put the mod under "afas". It is cast and used with no null check.
        modInfo = (ModeMinecraft) getIntent().getSerializableExtra("afas");
        // Must run before updateLikeState and checkModFileExists, which both write to the views
        // that this call looks up.
        initViews();
        updateLikeState();
        nameText.setText(modInfo.getName());
        descriptionText.setText(modInfo.getDescription());
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // This is the same private directory that copyFile writes into, so modFile names the
        // copied asset.
        File directory = cw.getDir(getFilesDir().getName(), Context.MODE_PRIVATE);
        modFile = new File(directory, modInfo.getFileName());
        checkModFileExists();
        AssetManager assetManager = getAssets();
        // A missing or unreadable image asset leaves the image view empty, and the IOException is
        // ignored.
        try (InputStream inputStream = assetManager.open("downward/" + modInfo.getImagePath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            modImage.setImageBitmap(bitmap);
        } catch (IOException exception) {
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns result code 4321 before closing. Flush forwards activity results to its
                // fragments and rebuilds the current tab.
                setResult(4321, new Intent());
                finish();
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh DBH is opened for each tap and closed once the list has been reloaded.
                DBH database = new DBH(Bridge.this);
                // The cached list picks the branch. A listed name is un-liked (icon ic_bg_ul, rows
                // deleted), and any other name is liked (icon ic_bg_l, row inserted).
                if (favoriteNames.contains(modInfo.getName())) {
                    likeIcon.setImageResource(R.drawable.ic_bg_ul);
                    database.deleteFavorite(modInfo.getName());
                } else {
                    likeIcon.setImageResource(R.drawable.ic_bg_l);
                    database.addFavorite(modInfo.getName());
                }
                // Reloading means the next tap sees the new state. For example, liking "X" adds it
                // here, so a second tap finds "X" and deletes it.
                favoriteNames.clear();
                favoriteNames = database.getFavorites();
                database.close();
            }
        });
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action depends on the button text, so this comparison is tied to the labels
                // set by checkModFileExists and showLoadingState.
                if (installButton.getText().equals(getResources().getString(R.string.d_al))) {
                    // Copying into the private directory and handing on a content URI need no
                    // storage permission; from Android 13 it is always denied, so it is asked only
                    // before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(Bridge.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        copyFile(modInfo.getFileName());
                    } else {
                        ActivityCompat.requestPermissions(Bridge.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestWriteCode);
                    }
                } else if (installButton.getText().equals(getResources().getString(R.string.i_stal))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(Bridge.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // This branch is reached only once the label reads install. Both paths
                        // that set that label assign modUri first.
                        intent.setDataAndType(modUri, "application/minecraft");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If no activity accepts this URI and type, it falls back to the market:
                        // store page, and then to the https store page when nothing handles
                        // market: either.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                            } catch (ActivityNotFoundException a) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                            }
                        }
                    } else {
                        ActivityCompat.requestPermissions(Bridge.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestReadCode);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, so on each start the copy is deleted and the
        // label is recomputed from whether the file still exists.
        modFile.delete();
        checkModFileExists();
    }

    private void initViews() {
        descriptionText = findViewById(R.id.s_des_mode);
        nameText = findViewById(R.id.s_name_mode);
        likeLayout = findViewById(R.id.rrr);
        installButton = findViewById(R.id.install_donload);
        likeIcon = findViewById(R.id.vsd);
        backButton = findViewById(R.id.show_back);
        modImage = findViewById(R.id.uuu);
        // Starts empty and is replaced by the list that updateLikeState loads.
        favoriteNames = new ArrayList<>();
    }

    /**
     * Must run after initViews. modUri is set only when the file exists; otherwise the previous
     * value is kept.
     */
    private void checkModFileExists() {
        if (modFile.exists()) {
            installButton.setText(R.string.i_stal);
            // The authority is the package name plus ".provider". FileProvider accepts it only if
            // a provider with that authority covers this directory.
            modUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", modFile);
        } else {
            installButton.setText(R.string.d_al);
        }
    }

    /**
     * Sets the in-progress label, then switches to install after 2000 ms on the main looper.
     * During the wait a tap matches neither label check, as long as that label's text differs from
     * the other two.
     */
    private void showLoadingState() {
        installButton.setText(R.string.d_aling);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                installButton.setText(R.string.i_stal);
            }
        }, 2000);
    }

    /**
     * Resumes whichever action asked for a permission, once the user has answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2296 on Android 11 and later, the copy runs only if all-files access is
        // held; otherwise a toast asks for it.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    copyFile(modInfo.getFileName());
                } else {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // An empty grantResults, as from a cancelled request, does nothing.
        switch (requestCode) {
            // The first result is the only one checked, since each request asks for a single
            // permission.
            case requestWriteCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    copyFile(modInfo.getFileName());
                }
                break;
            // Runs the same open-and-fallback steps as the install button, using the modUri set
            // when the label became install.
            case requestReadCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(modUri, "application/minecraft");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")));
                        } catch (ActivityNotFoundException a) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies asset "exodus/<source>" to a file of the same name in the private directory,
     * overwriting any earlier copy; for example, source "foo" becomes <dir>/foo. modUri is
     * assigned before the bytes are copied. The label changes only after copyStream returns, so an
     * IOException (missing asset, write error) leaves it as it was. The two streams are closed
     * separately, so a failed close of one still closes the other.
     */
    private void copyFile(String source) {
        AssetManager assets = getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(getFilesDir().getName(), Context.MODE_PRIVATE);
            inputStream = assets.open("exodus/" + source);
            File destinationFile = new File(directory, source);
            outputStream = new FileOutputStream(destinationFile);
            modUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", destinationFile);
            copyStream(inputStream, outputStream);
            showLoadingState();
        } catch (IOException error) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time. A
     * 2500-byte asset gives writes of 1024, 1024 and 452. Neither stream is closed here.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int buffSize;
        while ((buffSize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, buffSize);
        }
    }

    /**
     * Loads the stored favorites into favoriteNames and sets the filled icon (ic_bg_l) when this
     * mod's name is among them.
     */
    private void updateLikeState() {
        DBH modFavoriteDatabaseHelper = new DBH(this);
        favoriteNames = modFavoriteDatabaseHelper.getFavorites();
        modFavoriteDatabaseHelper.close();
        if (favoriteNames.contains(modInfo.getName())) {
            likeIcon.setImageResource(R.drawable.ic_bg_l);
        } else {
            likeIcon.setImageResource(R.drawable.ic_bg_ul);
        }
    }
}
