/*
 * Builds its rows from a string resource array on every updateUI call, and MainAdapter keeps both
 * the full list and a filtered copy. Text typed in the activity's SearchView refilters the rows by
 * title on every change. A click on a row's card or either of its buttons reports that row's id to
 * the host activity. The fragment also sets the shared toolbar title and wires the drawer toggle,
 * using the same list layout as BukvMainListFragment.
 */
package com.jalvadex.razvitiye_rechi;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the category names from the CatMain string array. A tap reports the category's index in
 * that array to the host activity through Callbacks.
 */
public class CatListFragment extends Fragment {

    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;
    private Callbacks mCallbacks;
    int screenSize;

    Toolbar toolbar;
    DrawerLayout drawer;

    public interface Callbacks {
        void onMainSelected(int position);

    }

    public static CatListFragment newInstance() {
        Bundle args = new Bundle();
        CatListFragment fragment = new CatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement Callbacks, this cast throws ClassCastException at
        // attach time.
        mCallbacks = (Callbacks)activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no options menu items.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The toolbar and drawer come from the activity's layout, and the title is reset each time
        // the view is created.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        setHasOptionsMenu(false);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        NavigationView navigationView;
        drawer.setDrawerListener(toggle);
        // syncState makes the toggle's indicator match the drawer's current state.
        toggle.syncState();
        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);

        View rootView = inflater.inflate(R.layout.fragment_main_list, container, false);

        mMainRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.main_recycler_view);
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Builds mAdapter before the search listener can call filter on it.
        updateUI();

        toolbar.setTitle(R.string.app_name);

        // Read again on each onCreateView; onClick branches on it.
        screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        SearchView searchView = (SearchView) getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the full list each time. An empty query keeps every title, since
                // contains("") is true, so clearing the box restores all rows.
                mAdapter.filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

        });

        return rootView;
    }

@Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from resources on every resume.
        updateUI();
    }

    /**
     * Wraps each string of the CatMain array in a ModelCat, then either creates the adapter or
     * passes it the new list.
     */
    void updateUI() {
        AssetManager assetManager;
        String[] objects;

        // The id is the array index, starting at 0. Filtering keeps it, so a tap reports it.
        List<ModelCat> modelCatList = new ArrayList<ModelCat>();
        assetManager = getActivity().getAssets();
        objects = getActivity().getResources().getStringArray(R.array.CatMain);
        int i = 0;
        for (String str : objects) {
            modelCatList.add(new ModelCat(i, str));
            i++;
        }
        if (mAdapter == null) {
            mAdapter = new MainAdapter(getActivity().getLayoutInflater(), modelCatList);
            mMainRecyclerView.setAdapter(mAdapter);
        } else
        {
            // setModels does not touch mModelsFilter, so the shown rows keep the earlier list until
            // filter runs.
            mAdapter.setModels(modelCatList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

        private final LayoutInflater mInflater;
        private List<ModelCat> mModels;
        List<ModelCat> mModelsFilter;

        public MainAdapter(LayoutInflater inflater, List<ModelCat> models) {
            mInflater = inflater;
            mModels = models;
            mModelsFilter = mModels;
        }

        @Override
        public MainAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_main, parent, false);
            return new MainAdapter.MainHolder(v);
        }

        @Override
        public void onBindViewHolder(MainAdapter.MainHolder holder, int position) {
            // The position indexes the filtered list.
            ModelCat model = mModelsFilter.get(position);
            holder.bindMain(model);
        }

        @Override
        public int getItemCount() {
            return mModelsFilter.size();
        }

        /**
         * Matches the title against the text, ignoring case, over mModels. The copies keep their
         * ids, so "ab" keeps "Abc" with id 2 even when it is the only row shown.
         */
        public void filter(String text) {
            mModelsFilter = new ArrayList<>();
            for (ModelCat m : mModels) {
                if (m.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    mModelsFilter.add(new ModelCat(m.getId(), m.getTitle()));
                }
            }
            notifyDataSetChanged();
        }

        public void setModels(List<ModelCat> models) { mModels = models; }

        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ModelCat mModel;
            private TextView mTitleTextView;
            private FloatingActionButton fab, fab2;
            CardView cv;

            /**
             * Every bind applies the same styling, so a recycled holder carries nothing over from
             * its previous row.
             */
            public void bindMain(ModelCat m) {

                mModel = m;
                mTitleTextView.setText(mModel.getTitle());

                Context context = itemView.getContext();
                fab.setVisibility(View.GONE);

                cv.setCardBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary2)));
                mTitleTextView.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorText)));
                mTitleTextView.setTypeface(null, Typeface.BOLD);
                fab2.setVisibility(View.VISIBLE);
                }
            public MainHolder(View itemView) {
                super(itemView);
                mTitleTextView = (TextView) itemView.findViewById(R.id.title);

                // All three views route to onClick, which does not check which one was tapped, so
                // the card and either button report the same selection.
                cv = (CardView) itemView.findViewById(R.id.cv);  cv.setOnClickListener(this);
                fab = (FloatingActionButton) itemView.findViewById(R.id.fab); fab.setOnClickListener(this);
                fab2 = (FloatingActionButton) itemView.findViewById(R.id.fab2); fab2.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is no longer in the adapter's data, so the tap is
                // ignored.
                int position = getAdapterPosition();
                AssetManager assetManager;
                Context context = v.getContext();
                assetManager = context.getAssets();

                if (position != RecyclerView.NO_POSITION) {
                    // Every branch makes the same call. It reports the category index, which a
                    // search does not change.
                    switch (screenSize) { // переходы
                        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                            mCallbacks.onMainSelected(mModel.getId());
                            break;
                        case Configuration.SCREENLAYOUT_SIZE_LARGE:
                            mCallbacks.onMainSelected(mModel.getId());
                            break;
                        default:
                            mCallbacks.onMainSelected(mModel.getId());
                            break;
                    }
                }
            }
        }
    }
}
