// Stand-in for Google Play Games services (not served by any registry here): who a new match
// invites, and how many seats it leaves open for auto-match.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {
    private final String[] mInvitedPlayerIds;
    private final Bundle mAutoMatchCriteria;

    private TurnBasedMatchConfig(Builder builder) {
        mInvitedPlayerIds = builder.mInvited.toArray(new String[0]);
        mAutoMatchCriteria = builder.mAutoMatchCriteria;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String[] getInvitedPlayerIds() {
        return mInvitedPlayerIds;
    }

    public Bundle getAutoMatchCriteria() {
        return mAutoMatchCriteria;
    }

    public static final class Builder {
        private final ArrayList<String> mInvited = new ArrayList<>();
        private Bundle mAutoMatchCriteria;

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            mInvited.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mAutoMatchCriteria = criteria;
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
