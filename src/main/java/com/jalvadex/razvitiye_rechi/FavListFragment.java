/*
 * Shows the stored favourites as a searchable list inside the shared drawer activity, and lets the
 * user drop a favourite or open an entry. The list comes from FavModelLabFull, which reads the
 * Sugar table. Both updateUI and the heart button build a fresh MainAdapter, and the search
 * listener filters whichever adapter mAdapter holds at that moment. Row clicks go through
 * MainHolder to the host's Callbacks, which onAttach sets before any view exists. The toolbar's
 * navigation button becomes a back arrow that swaps this fragment for CatListFragment.
 */
package com.jalvadex.razvitiye_rechi;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends Fragment {
    private RecyclerView mMainRecyclerView;
    /**
     * Replaced as a whole by updateUI and after a deletion, so the listeners read this field at
     * call time instead of keeping their own reference.
     */
    private MainAdapter mAdapter;
    /**
     * The host activity cast in onAttach, and null again after onDetach.
     */
    private Callbacks mCallbacks;
    DrawerLayout drawer;
    Toolbar toolbar;
    /**
     * The hosting activity implements this to receive the tapped favourite; the fragment opens
     * nothing itself.
     */
    public interface Callbacks {
        void onMainSelected(FavModelFull subMain);
    }

    public static FavListFragment newInstance() {
        // The arguments bundle is empty because the fragment takes no parameters.
        Bundle args = new Bundle();
        FavListFragment fragment = new FavListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement Callbacks, so every activity
        // that hosts this fragment must implement it.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar, drawer and search view belong to the activity layout, not to this
        // fragment's view, so the host layout must contain these ids.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // The back arrow is set after syncState so it replaces the drawer icon, and the listener
        // set next takes the toolbar's navigation clicks in place of the toggle.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatListFragment mf = CatListFragment.newInstance();
                // Replaces whatever fragmentContainer holds and adds no back-stack entry.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mf).commit();

            }
        });

        View view = inflater.inflate(R.layout.fragment_main_list,container,false);
        mMainRecyclerView = (RecyclerView) view.findViewById(R.id.main_recycler_view);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fills the list once the layout manager is set; onResume reloads it again every time the
        // fragment resumes.
        updateUI();

        SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit action to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Goes through the field, so after updateUI or a deletion has swapped the adapter,
                // the filter acts on the new one.
                mAdapter.filter(newText);
                return true;
            }
        });

        // Keeps only the size bits of screenLayout, so large and xlarge screens take the branch
        // below.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            FavModelLabFull.get(getActivity()).getModels();

        }
        toolbar.setTitle(R.string.favstr);
        return view;
    }

    /**
     * Keeps the full list in mModels and the shown list in mModelsFilter. Binding and the item
     * count read only the shown list, which is why filter must send a data change notice, and it
     * does.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder>  {
        private final LayoutInflater mInflater;
        private List<FavModelFull> mModels;
List<FavModelFull> mModelsFilter;
        public MainAdapter(LayoutInflater inflater, List<FavModelFull> models) {
            mInflater = inflater;
            mModels = models;
            // Starts out as the same list object, so every item shows until filter runs.
            mModelsFilter=mModels;
        }
        @Override
        public MainHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater
                    .inflate(R.layout.list_item_main,viewGroup,false);
            return new MainHolder(view);
        }
        @Override
        public void onBindViewHolder(MainHolder mainHolder, int position) {
            FavModelFull model = mModelsFilter.get(position);
            mainHolder.bindMain(model);
        }
        @Override
        public int getItemCount() {
            return mModelsFilter.size();
        }
        public void setCrimes(List<FavModelFull> mModels) {
            this.mModels = mModels;
        }
        /**
         * Rebuilds the shown list from the full one with a case-insensitive substring test on
         * mopis, not on title. An empty query matches every item, because contains("") is true.
         * Example: the query "Ab" is lowercased to "ab", so an entry whose mopis is "Cabin" stays.
         * Matches are added as new FavModelFull copies.
         */
        public void filter(String text) {
            mModelsFilter = new ArrayList<>();

            //filter from mModels
            for (FavModelFull s : mModels){
                if(s.mopis.toLowerCase().contains(text.toLowerCase())){
                    mModelsFilter.add(new FavModelFull(s.mid, s.title, s.mopis, s.mcat, s.mcat2));
                }
            }
            notifyDataSetChanged();
        }
        public void setModels(List<FavModelFull> models) {
            mModels = models;
        }

        public class MainHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private FavModelFull mModel;
            private TextView mTitleTextView;
            private FloatingActionButton fab;
            private FloatingActionButton fab2;
            CardView cv;
            public MainHolder(View itemView) {
                super(itemView);
                mTitleTextView = (TextView) itemView.findViewById(R.id.title);
                cv = (CardView) itemView.findViewById(R.id.cv);
                // The card and both buttons share one listener, which tells them apart by view id.
                cv.setOnClickListener(this);
                fab = (FloatingActionButton) itemView.findViewById(R.id.fab);
                fab.setOnClickListener(this);
                fab2 = (FloatingActionButton) itemView.findViewById(R.id.fab2);
                fab2.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or laid out again, and the click is
                // then dropped.
                int position = getAdapterPosition();
                final Context context = v.getContext();
                if(position != RecyclerView.NO_POSITION) {
                    switch (v.getId()) {
                        case R.id.fab:
                            // Deletes every row with this title, so duplicate favourites with the
                            // same title are removed together. When no row matches, this block is
                            // skipped and the click still reaches the callback below.
                            if (!FavModelFull.find(FavModelFull.class,"title = ?", mModel.title).isEmpty()){
                                FavModelFull.deleteAll(FavModelFull.class, "title = ?", mModel.title);
                                Toast.makeText(getContext().getApplicationContext(),R.string.delet_fav, Toast.LENGTH_SHORT).show();
                                fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                                fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                                // Reloads from the database and installs a fresh adapter, which
                                // also clears any active search filter.
                                List<FavModelFull> modelsUp = FavModelLabFull.get(getActivity()).getModels();
                                mAdapter = new MainAdapter(getActivity().getLayoutInflater(),modelsUp);
                                mMainRecyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                            // falls through
                        case R.id.cv:
                            // Reached from both the card and the heart button; fab2 matches no
                            // case, so its clicks do nothing.
                            mCallbacks.onMainSelected(mModel);
                            break;
                    }
                }
            }
            /**
             * Holders are recycled, so every visual property is reset on each bind instead of
             * keeping the previous row's state. The heart comes from a database lookup by title on
             * each bind: no row gives the outline icon with accent tint, a matching row gives the
             * filled icon with primary tint.
             */
            public void bindMain(FavModelFull mMain) {
                mModel = mMain;
                // Shows the description field, the same field that search filters on.
                mTitleTextView.setText(mModel.mopis);
                final Context context = itemView.getContext();
                fab2.setVisibility(View.GONE);
                cv.setCardBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorWhite)));
                mTitleTextView.setTextColor(ColorStateList.valueOf((context.getResources().getColor(R.color.colorText))));
                fab.setVisibility(View.VISIBLE);
                mTitleTextView.setTypeface(null, Typeface.NORMAL);
                if (FavModelFull.find(FavModelFull.class,"title = ?", mModel.title).isEmpty()){
                    fab.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorAccent)));
                }else{
                    fab.setImageResource(R.drawable.ic_favorite_white_24dp);
                    fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }
    /**
     * Needs mMainRecyclerView, so it can only run after onCreateView has inflated the layout.
     */
    void updateUI() {
        List<FavModelFull> modelsUp = FavModelLabFull.get(getActivity()).getModels();
        mAdapter = new MainAdapter(getActivity().getLayoutInflater(),modelsUp);
        mMainRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the departing activity so the fragment does not keep it alive.
        mCallbacks = null;
    }
}
