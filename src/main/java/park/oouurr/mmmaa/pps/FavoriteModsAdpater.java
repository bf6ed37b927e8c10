/*
 * Binds favorite mods to grid cells, showing an image from "downward/", the name, the description
 * and a like icon when DBH stores the name. Tapping a cell opens Bridge with the mod under "afas"
 * through startActivityForResult, so the context must be an Activity. Tapping the like icon
 * deletes the favorite from DBH and removes the entry from the list passed in, the same list
 * FFragment built.
 */
package park.oouurr.mmmaa.pps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FavoriteModsAdpater extends RecyclerView.Adapter<FavoriteModsAdpater.ViewHolder> {

    private Context context;
    private List<ModeMinecraft> mods;
    /**
     * Kept for the adapter's lifetime and queried once for each bind.
     */
    private DBH database;

    public FavoriteModsAdpater(Context mContext, List<ModeMinecraft> mMods) {
        mods = mMods;
        context = mContext;
        database = new DBH(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xxcv, parent, false);
        return new FavoriteModsAdpater.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FavoriteModsAdpater.ViewHolder holder, final int position) {
        final ModeMinecraft mode = mods.get(position);
        AssetManager assetManager = context.getAssets();
        // Loads the image from the asset "downward/<image path>". A missing asset clears the
        // image, so a recycled row does not keep the previous mod's.
        try (InputStream inputStream = assetManager.open("downward/" + mode.getImagePath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            holder.modImage.setImageBitmap(bitmap);
        }  catch (IOException exception) {
            holder.modImage.setImageDrawable(null);
        }
        // Sets the ic_like drawable only when the name is still stored as a favorite.
        if (database.isFavorite(mode.getName())) {
            holder.likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
        }
        holder.nameText.setText(mode.getName());
        holder.descriptionText.setText(mode.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables clicks so a second tap on this cell does not start Bridge again.
                // Rebinding calls setOnClickListener, which makes the view clickable again.
                holder.itemView.setClickable(false);
                Intent intent = new Intent(context, Bridge.class);
                intent.putExtra("afas",mode);
                ((Activity)context).startActivityForResult(intent, 4321);
            }
        });
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position was captured at bind time. notifyDataSetChanged rebinds every row,
                // so each listener gets the position that matches the shortened list.
                database.deleteFavorite(mode.getName());
                mods.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView modImage;
        ImageView likeButton;
        TextView nameText;
        TextView descriptionText;

        public ViewHolder(View itemView) {
            super(itemView);
            modImage = itemView.findViewById(R.id.r_image_mode);
            likeButton = itemView.findViewById(R.id.r_like_mode);
            nameText = itemView.findViewById(R.id.r_name_mode);
            descriptionText = itemView.findViewById(R.id.r_des_mode);
        }
    }
}
