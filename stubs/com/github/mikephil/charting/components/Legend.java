// Stand-in for MPAndroidChart (not served): the legend, drawn as coloured labels unless its form is NONE.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * LINE is the default here; MPAndroidChart defaults to SQUARE and has more forms.
     */
    public enum LegendForm { NONE, LINE }

    private LegendForm form = LegendForm.LINE;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
