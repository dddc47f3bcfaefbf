/*
 * Hosts the SMS password-reset flow. It reveals a status-bar background, shows either a back or a
 * close button depending on the type argument, and places FindPasswordFragment in its own
 * flayout_find_password container through the child fragment manager. Back pops the activity's
 * back stack, while close finishes the activity.
 */
package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleFragment;

/**
 * Description: 找回密码
 */
public class FindPasswordModuleFragment extends ModuleFragment implements View.OnClickListener{
    private ImageView backButton;
    private ImageView closeButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_find_password_module,null);

        // status_bar_bg must exist in this layout; it is made visible each time the view is
        // created.
        View view = contentView.findViewById(R.id.status_bar_bg);
        view.setVisibility(View.VISIBLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageView) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        // getArguments must be non-null. A missing type reads as 0, which shows back and hides
        // close; any other value, for example 1, shows close instead.
        int type = getArguments().getInt("type");
        if (type == 0) {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

        showFindPasswordFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if(view == backButton) {
            // This pops the activity's support manager, not the child manager, so it undoes the
            // transaction that showed this fragment rather than the nested email step.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view == closeButton) {
            getActivity().finish();
        }
    }


    private void showFindPasswordFragment(){
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Committed without addToBackStack, so the SMS form is the base of the child stack that
        // the email step is pushed onto.
        ft.replace(R.id.flayout_find_password, new FindPasswordFragment());
        ft.commit();
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
