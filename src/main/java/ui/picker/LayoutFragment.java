package ui.picker;

import co.uk.dorvirex.notifyer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LayoutFragment extends Fragment {
    /**
     * Both ids go into the argument bundle under the keys read back in onResume and onCreateView.
     */
    public static Fragment newInstance(int layoutId, int titleId) {
        Bundle args = new Bundle();
        args.putInt("layoutid", layoutId);
        args.putInt("titleid", titleId);
        Fragment fragment = new LayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing titleid key reads as 0.
        int titleId = getArguments().getInt("titleid");
        getActivity().setTitle(titleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle.getInt("layoutid");
        // Inflated without attaching, because the fragment framework attaches the returned root.
        View root = inflater.inflate(R.layout.fragment_help_page, container, false);
        // The page content is inflated into a container inside the shared frame layout.
        inflater.inflate(layoutId, root.findViewById(R.id.help_page_container),true);
        return root;
    }
}
