package app.bitstream;

import java.util.Comparator;

public final class CostComparator implements Comparator<ParseState> {
    @Override
    public final int compare(ParseState first, ParseState second) {
        return first.cost - second.cost;
    }
}
