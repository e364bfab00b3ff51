// Stand-in for Google Play Games services (not served by any registry here).
package com.google.android.gms.games.multiplayer;

public final class ParticipantResult {
    public static final int MATCH_RESULT_WIN = 0;
    public static final int MATCH_RESULT_LOSS = 1;
    public static final int MATCH_RESULT_NONE = 3;

    private final int mResult;

    public ParticipantResult(int result) {
        mResult = result;
    }

    public int getResult() {
        return mResult;
    }
}
