package com.melrelia.lighttrap.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelia.lighttrap.R;
import com.melrelia.lighttrap.model.Trap;
import com.melrelia.lighttrap.util.UiUtils;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapView;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.List;

/**
 * Adapter to bind a map and its details to a Trap view.
 *
 * Map views load their map asynchronously, so each view holder keeps its map view and
 * positions the map once it is ready, using the trap stored in the map view's tag.
 */
public class TrapsAdapter extends SelectableAdapter<TrapsAdapter.ViewHolder> {

    private static final String CLASSTAG = TrapsAdapter.class.getSimpleName();

    /** Keep references to map views */
    private final HashSet<MapView> mMaps = new HashSet<>();

    private int mItemResourceId;
    private List<Trap> mTraps;

    private ViewHolder.ClickListener mClickListener;

    public TrapsAdapter(Context context, int itemResourceId, List<Trap> traps,
                        ViewHolder.ClickListener clickListener) {

        Log.d("LightTrap", CLASSTAG + " TrapsAdapter()");

        mItemResourceId = itemResourceId;
        mTraps = traps;
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("LightTrap", CLASSTAG + " onCreateViewHolder");

        // attachToRoot is false because the RecyclerView attaches item views itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(mItemResourceId, parent, false);
        final ViewHolder vh = new ViewHolder(v, mClickListener);

        // Fetch the Map View from the layout
        vh.mapView = v.findViewById(R.id.lite_listrow_map);

        vh.trapNumberTextView = v.findViewById(R.id.trap_number);
        vh.collectionDateTextView = v.findViewById(R.id.collection_date);
        vh.uploadImageView = v.findViewById(R.id.upload);
        vh.errorTextView = v.findViewById(R.id.error);
        vh.selectedOverlay = v.findViewById(R.id.selected_overlay);

        // Helpful to have a reference to the ViewHolder in the parent view
        v.setTag(vh);

        // Initialize the MapView
        vh.initializeMapView();

        // The set keeps each created map view once, since a HashSet ignores duplicates. Nothing in
        // this class removes them.
        mMaps.add(vh.mapView);

        return vh;
    }

    /**
     * Bind data to item view elements
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d("LightTrap", CLASSTAG + " onBindViewHolder");

        Trap item = mTraps.get(position);

        // The tag must be set on every bind so a recycled holder shows its new trap. If the map is
        // not ready yet, onMapReady reads this tag later.
        holder.mapView.setTag(item); // Helps onMapReady get data

        // If map is loaded, position it
        if (holder.map != null) {
            setMapLocation(holder.map, item);
        }

        holder.trapNumberTextView.setText(UiUtils.toDisplay(item.getTrapNumber()));
        holder.collectionDateTextView.setText(UiUtils.toDisplayTimestamp(item.getCollectionDate()));

        Boolean isUploaded = item.getIsUploaded();

        // A null upload flag counts as not uploaded.
        if (isUploaded != null && isUploaded) {
            holder.uploadImageView.setColorFilter(
              ResourcesCompat.getColor(holder.parentView.getResources(), R.color.colorAccent, null));
        } else {
            // Recycled holders may still carry the accent filter from an earlier item, so it is
            // cleared explicitly.
            holder.uploadImageView.clearColorFilter();
        }

        holder.errorTextView.setText(UiUtils.toDisplay(item.getServerError()));

        // INVISIBLE rather than GONE keeps the row layout the same whether or not it is selected.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mTraps.size();
    }

    public Trap getItem(int position) {
        return mTraps.get(position);
    }

    public List<Trap> getItems() {
        // Returns the list the adapter displays, not a copy.
        return mTraps;
    }

    /**
     * Sets the proper location on the map.
     *
     * @param map the map to set the location on
     * @param data The place to locate.
     */
    private static void setMapLocation(GoogleMap map, Trap data) {

        // The map is reused when its holder is recycled, so clear removes the previous trap's
        // marker before the new one is added.
        Log.d("LightTrap", CLASSTAG + " setMapLocation");

        // Add a marker for the data and set the camera
        map.clear();
        // Zoom level 19 frames the trap closely.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(data.getLatitude(), data.getLongitude()), 19F));

        map.addMarker(new MarkerOptions().position(
                new LatLng(data.getLatitude(), data.getLongitude())));

        // Show a satellite basemap
        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements OnMapReadyCallback, View.OnClickListener, View.OnLongClickListener {

        /**
         * Map view of the item row
         */
        MapView mapView;

        /**
         * GoogleMap object received in onMapReady
         */
        GoogleMap map;

        TextView trapNumberTextView;
        TextView collectionDateTextView;
        TextView errorTextView;
        ImageView uploadImageView;
        View selectedOverlay;

        View parentView;

        private ViewHolder.ClickListener mClickListener;

        //Interface to be implemented by the Activity or Fragment
        public static interface ClickListener {
            public void onItemClicked(int position);
            public boolean onItemLongClicked(int position);
        }

        public ViewHolder(View parentView, ViewHolder.ClickListener clickListener) {

            super(parentView);

            this.parentView = parentView;

            mClickListener = clickListener;
            this.parentView.setOnClickListener(this);
            this.parentView.setOnLongClickListener(this);
        }

        /**
         * Called when the user taps an item view.
         */
        @Override
        public void onClick(View v) {
            Log.d("LightTrap", CLASSTAG + " onClick");
            if (mClickListener != null) {
                // The layout position is the row as currently shown, which is what the activity
                // indexes into.
                mClickListener.onItemClicked(getLayoutPosition());
            }
        }

        /**
         * Called when the user long-presses an item view.
         */
        @Override
        public boolean onLongClick(View v) {
            Log.d("LightTrap", CLASSTAG + " onLongClick");
            if (mClickListener != null) {
                // True when the listener handled it, so the release does not also count as a tap.
                return mClickListener.onItemLongClicked(getLayoutPosition());
            }
            return false;
        }

        /**
         * GOOGLE MAPS MAPVIEW SUPPORT
         */

        @Override
        public void onMapReady(GoogleMap googleMap) {

            Log.d("LightTrap", CLASSTAG + " onMapReady");

            // Initialises the maps API before CameraUpdateFactory and related types are used in
            // setMapLocation.
            MapsInitializer.initialize(parentView.getContext());

            map = googleMap;

            map.getUiSettings().setMapToolbarEnabled(false);

            // A non-clickable map lets taps fall through to the row's click listeners.
            mapView.setClickable(false);

            // Add a marker for this item and set the camera
            final Trap data = (Trap) mapView.getTag();

            // The tag is null if the map becomes ready before the holder is first bound. Binding
            // then positions the map.
            if (data != null) {
                setMapLocation(map, data);
            }
        }

        /**
         * Initialises the MapView by calling its lifecycle methods.
         */
        public void initializeMapView() {

            Log.d("LightTrap", CLASSTAG + " initializeMapView");

            // mapView is null if the item layout lacks the lite_listrow_map view.
            if (mapView != null) {

                // Initialise the MapView
                mapView.onCreate(null);

                // Set the map ready callback to receive the GoogleMap object
                mapView.getMapAsync(this);
            }
        }
    }
}
