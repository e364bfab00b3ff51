/*
 * Inflates the social screen and makes its invite button open Facebook's app-invite dialog. The
 * invite carries the app link URL from the string resources.
 */
package com.jalnoza.jalnoza;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

/**
 * Invites friends on Facebook to the app; MainActivity handles the app link that they follow.
 */
public class SocialFragment extends Fragment {

    public static SocialFragment newInstance() {
        return new SocialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_social, container, false);
        // A new content object is built on each click from the current string resource.
        v.findViewById(R.id.inviteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(getString(R.string.app_link_url))
                        .build();
                // Passes the fragment as the host of the dialog.
                AppInviteDialog.show(SocialFragment.this, content);
            }
        });
        return v;
    }
}
