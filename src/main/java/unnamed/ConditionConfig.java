package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.evtanix.plat.android.R;

/**
 * The price-warning conditions a stock's add page offers, in the order the request's condition prefixes
 * (a to f) name them: price above, price below, day rise, day drop, five-minute drop and five-minute rise
 * (PrewarningCondition's types 0 to 5), with their names and units from arrays.xml, and the decimal places
 * of the stock's prices.
 */
public class ConditionConfig {

    private final List<ConditionInfo> conditions = new ArrayList<ConditionInfo>();

    public ConditionConfig(String market, Context context) {
        String[] names = context.getResources().getStringArray(R.array.prewarning_condition_names);
        String[] units = context.getResources().getStringArray(R.array.prewarning_condition_units);
        for (int i = 0; i < names.length; i++) {
            conditions.add(new ConditionInfo(names[i], units[i], i));
        }
    }

    public List<ConditionInfo> getConditionList() {
        return conditions;
    }

    public int getDecimalPlaces() {
        return 2;
    }

    public static class ConditionInfo {
        private final String name;
        private final String unit;
        private final int type;

        public ConditionInfo(String name, String unit, int type) {
            this.name = name;
            this.unit = unit;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public int getType() {
            return type;
        }
    }
}
