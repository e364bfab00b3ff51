/*
 * Shows one page of the rules walkthrough in a WebView. The index stored by newInstance picks
 * which of seven rule pages to load.
 */
package com.jalnoza.jalnoza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class RuleFragment extends Fragment {
    public static final String INDEX = "INDEX";
    private int mIndex;
    public static RuleFragment newInstance(int index){
        RuleFragment howTo = new RuleFragment();

        //Supply index input as an argument.
        Bundle args = new Bundle();
        // onCreate reads this value back, so the page choice survives the fragment being
        // recreated.
        args.putInt(INDEX, index);
        howTo.setArguments(args);
        return howTo;
    }

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A missing INDEX reads as 0, which loads the first page.
        mIndex = getArguments().getInt(INDEX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        //The last two arguments ensure LayoutParams are inflated
        //properly.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rule, container, false);
        WebView ruleWebView = (WebView)rootView.findViewById(R.id.ruleWebView);
        // Index n loads the page numbered n+1, so index 2 shows the third step. An index outside
        // 0–6 loads nothing and leaves the WebView blank.
        switch(mIndex){
            case 0:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step1.html");
                break;
            case 1:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step2.html");
                break;
            case 2:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step3.html");
                break;
            case 3:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step4.html");
                break;
            case 4:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step5.html");
                break;
            case 5:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step6.html");
                break;
            case 6:
                ruleWebView.loadUrl("http://www.gamerules.example/rules/step7.html");
                break;
        }

        return rootView;
    }
}
