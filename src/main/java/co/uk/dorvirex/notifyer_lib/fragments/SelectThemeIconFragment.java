/*
 * Shows theme icons in a grid so one can be picked. onCreate has the application's component
 * inject this fragment and builds the adapter, onCreateView inflates the layout, and onViewCreated
 * attaches the adapter and a click listener to the grid.
 */
package co.uk.dorvirex.notifyer_lib.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import co.uk.dorvirex.notifyer_lib.R;
import co.uk.dorvirex.notifyer_lib.di.ApplicationComponentProvider;
import co.uk.dorvirex.notifyer_lib.services.ThemeIconLoader;

public class SelectThemeIconFragment extends Fragment {

    ThemeIconLoader presenter;
    ThemeIconAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ApplicationComponentProvider) getActivity().getApplication()).getApplicationComponent().inject(this);
        // Built in onCreate so it already exists when onViewCreated hands it to the grid.
        adapter = new ThemeIconAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Passing false leaves adding the view to the container to the fragment framework.
        view = inflater.inflate(R.layout.fragment_select_theme_icon, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridView grid = (GridView) view.findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new ThemeIconClickListener(this));
    }
}
