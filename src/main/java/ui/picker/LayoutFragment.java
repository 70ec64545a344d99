package ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LayoutFragment extends Fragment {
    /**
     * Both ids go into the argument bundle under the keys read back in onResume and onCreateView.
     */
    public static Fragment newInstance(int layoutid, int resid) {
        Bundle args = new Bundle();
        args.putInt("layoutid", layoutid);
        args.putInt("titleid", resid);
        Fragment fragment = new LayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing titleid key reads as 0.
        int titleid = getArguments().getInt("titleid");
        getActivity().setTitle(titleid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutid = bundle.getInt("layoutid");
        // Inflated without attaching, because the fragment framework attaches the returned root.
        View root = inflater.inflate(2131492926, container, false);
        // The page content is inflated into a container inside the shared frame layout.
        inflater.inflate(layoutid, root.findViewById(2131296518),true);
        return root;
    }
}
