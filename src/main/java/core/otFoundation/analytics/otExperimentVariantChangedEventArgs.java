package core.otFoundation.analytics;

import unnamed.OTBaseObject;

/**
 * Arguments for the event raised when the variant of an experiment changes.
 */
public class otExperimentVariantChangedEventArgs extends OTBaseObject {
    //region Member Variables
    private int _experiment;
    private int _variant;
    //endregion

    //region Constructors - 1 public

    /**
     * Create an instance of the otExperimentVariantChangedEventArgs class.
     * @param experiment The number of the experiment test.
     * @param variant The number of the variant in the experiment.
     */
    public otExperimentVariantChangedEventArgs(int experiment, int variant) {
        // Both values are stored as given, without checks, and no member changes them afterwards.
        this._experiment = experiment;
        this._variant = variant;
    }
    //endregion

    public int GetExperiment() {
        return _experiment;
    }

    public int GetVariant() {
        return _variant;
    }
}
