/*
 * Immutable value pair: the package-private constructor sets both fields once, they are only read
 * back, and neither number is checked.
 */
package app.flashunit;

/**
 * One row of the guide list: a coverage in millimetres and its guide number.
 */
class GuideEntry {
    private final int coverage;
    private final int guideNumber;

    GuideEntry(int coverage, int guideNumber) {
        this.coverage = coverage;
        this.guideNumber = guideNumber;
    }

    int getCoverage() {
        return coverage;
    }

    int getGuideNumber() {
        return guideNumber;
    }
}
