package com.elratia.common.core.reporting;

import java.io.Serializable;

/**
 * One selection criterion (label and value) printed in a report header.
 * A restrictor is a criterion that limits the rows on the report.
 */
public class ReportSelectionCriteria implements Serializable {

    private static final long serialVersionUID = -2717905139406519437L;

    private String label;
    private String value;
    private boolean restrictor;

    /**
     * The no-argument form gives an empty label and value and counts the criterion as a
     * restrictor.
     */
    public ReportSelectionCriteria() {
        this("", "", true);
    }

    public ReportSelectionCriteria(String label, String value) {
        this(label, value, true);
    }

    /**
     * Label and value are kept as given, even null; the getters return "" in place of null, while
     * the fields stay null.
     */
    public ReportSelectionCriteria(String label, String value, boolean restrictor) {
        this.label = label;
        this.value = value;
        this.restrictor = restrictor;
    }

    /** @return the label, "" when none */
    public String getLabel() {
        return this.label == null ? "" : this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** @return the value, "" when none */
    public String getValue() {
        return this.value == null ? "" : this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRestrictor() {
        return this.restrictor;
    }

    public void setRestrictor(boolean restrictor) {
        this.restrictor = restrictor;
    }
}
