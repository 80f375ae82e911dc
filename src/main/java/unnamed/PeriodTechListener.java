/*
 * Single-method callback interface that receives two int values, grade and model.
 */
package unnamed;

public interface PeriodTechListener {
    void onPeroidOrTechChanage(int grade, int model);
}
