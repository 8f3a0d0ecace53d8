package demo.f1coders.schoolbell.fragments;

import java.util.ArrayList;

import demo.f1coders.schoolbell.model.KeyValue2;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

/**
 * The yearly fee plan tab of FeePlan_Change: the quarterly tab's screen on the plan's "Yearly"
 * summary and criteria.
 */
public class FeesPlanYearlyFragment extends QuarterlyFeesFragment {
    @Override
    String plan() {
        return "Yearly";
    }

    @Override
    ArrayList<KeyValue2> parseFees(SchoolDataParser parser, String outcome) {
        return parser.parseYearlyFees(outcome);
    }
}
