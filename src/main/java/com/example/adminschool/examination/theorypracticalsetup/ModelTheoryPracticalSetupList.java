/*
 * Immutable row of the theory/practical setup list: serial number, id, theory and practical
 * subject values, and the percentage each carries. All are held as strings, with getters only.
 */
package com.example.adminschool.examination.theorypracticalsetup;

public class ModelTheoryPracticalSetupList {
    /**
     * theoryPer and practicalPer are not checked here. The setup form refuses a pair that does not
     * add up to 100.
     */
    private String sn, id, theory, practical, theoryPer, practicalPer;

    public ModelTheoryPracticalSetupList(String sn, String id, String theory, String practical, String theoryPer, String practicalPer) {
        this.sn = sn;
        this.id = id;
        this.theory = theory;
        this.practical = practical;
        this.theoryPer = theoryPer;
        this.practicalPer = practicalPer;
    }

    public String getSn() {
        return sn;
    }

    public String getId() {
        return id;
    }

    public String getTheory() {
        return theory;
    }

    public String getPractical() {
        return practical;
    }

    public String getTheoryPer() {
        return theoryPer;
    }

    public String getPracticalPer() {
        return practicalPer;
    }
}
