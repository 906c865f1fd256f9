/*
 * Holds one flash unit's settings and its guide numbers, and saves them. The settings are a label,
 * a distance unit, a mode and a zoom level, plus selection indexes into string-array resources for
 * aperture, ISO, compensation and power. The constructor starts each index at the middle of its
 * array. selectCoverage clamps mode and zoom, then derives powerIndex from the length of the power
 * array that the mode picks. Guide numbers are stored by coverage in millimetres. toJson turns
 * them into a JSON array, and save() inserts or updates the unit through the FlashDatabase
 * singleton.
 */
package app.flashunit;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import R.FlashDatabase;

public class FlashUnit {
    /**
     * SparseIntArray keeps its keys sorted in ascending order, so toJson and GuideAdapter go
     * through coverages from smallest to largest.
     */
    private final SparseIntArray guideNumbers = new SparseIntArray();
    /**
     * -1 means the unit has never been stored, so save() inserts rather than updates.
     */
    private long id;
    private String label;
    private String distanceUnit = "metres";
    private int apertureIndex;
    private int isoIndex;
    private int compensationIndex;
    private int guideIndex;
    /**
     * Kept between 0 and 8 by setModeAndZoom; 0 means auto zoom (see isAutoZoom).
     */
    private int zoomLevel = 8;
    /**
     * Between 0 and 2; in selectCoverage, 0 picks the whole-stop power array, 1 the half-stop
     * array and 2 the third-stop array.
     */
    private int mode = 2;
    private int powerIndex;

    public FlashUnit(Context context, String label) {
        // Passes id -1, so the first save() of a unit built this way inserts a new record.
        this(context, -1, label.trim());
    }

    public FlashUnit(Context context, long id, String label) {
        this.id = id;

        // A null or blank label falls back to the localized default label resource.
        if ((label == null) || label.trim().equals(""))  {
            this.label = context.getString(R.string.new_flash_unit_label);
        } else {
            this.label = label.trim();
        }

        distanceUnit = "metres";

        this.mode = 2;
        // Integer halving picks the middle entry; for example, an array of 11 apertures gives
        // index 5.
        this.apertureIndex = context.getResources().getStringArray(R.array.apertures).length / 2;
        this.isoIndex = context.getResources().getStringArray(R.array.isos).length / 2;
        this.compensationIndex = context.getResources().getStringArray(R.array.compensations).length / 2;
        this.powerIndex = context.getResources().getStringArray(R.array.power_third_stops).length / 2;
        // Stays 0 until addGuideNumber or removeGuideNumber recomputes it.
        this.guideIndex = 0;
    }

    public void selectCoverage(Context context, int mode, int zoomLevel) {
        int coverageIndex;
        // Stores the clamped mode and zoom on the fields before powerIndex is derived.
        setModeAndZoom(mode, zoomLevel);

        // Counted back from the end of the coverage list of the given mode
        coverageIndex = ((mode + 1) * (8 - zoomLevel));
        // With mode 2 and zoom 6 the offset is 3 × 2 = 6, as in the example below; zoom 8 gives
        // offset 0, so powerIndex becomes half the full array length.
        if (mode == 0) {
            coverageIndex = context.getResources().getStringArray(R.array.power_whole_stops).length - coverageIndex;
        } else if (mode == 1) {
            coverageIndex = context.getResources().getStringArray(R.array.power_half_stops).length - coverageIndex;
        } else {
            coverageIndex = context.getResources().getStringArray(R.array.power_third_stops).length - coverageIndex;
        }
        // Halved because the arrays hold pairs. For example, length 20 minus 6 gives 14, which
        // makes powerIndex 7.
        powerIndex = coverageIndex / 2;
    }

    /**
     * Stored as given, with no range check against the current mode's power array.
     */
    public void setPowerIndex(int index) {
        powerIndex = index;
    }

    public void setDistanceUnit(String unit) {
        // Null, or anything other than exactly "metres" or "feet", becomes "metres", so
        // getUnitShort and getSubUnitShort only ever see these two values.
        if ((unit == null) || !(unit.equals("metres") || unit.equals("feet"))) {
            this.distanceUnit = "metres";
        } else {
            this.distanceUnit = unit;
        }
    }

    public void addGuideNumber(int millimetreCoverage, int guideNumber) {
        // If the coverage is already present, append replaces its guide number and the count stays
        // the same.
        guideNumbers.append(millimetreCoverage, guideNumber);
        // guideIndex is recomputed on every add and remove as half the stored count. For example,
        // 5 guide numbers give 2.
        this.setGuideIndex(this.getGuideCount() / 2);
    }

    public void removeGuideNumber(int millimetreCoverage) {
        // Deleting a coverage that is not stored leaves the array unchanged, but guideIndex is
        // still recomputed.
        guideNumbers.delete(millimetreCoverage);
        this.setGuideIndex(this.getGuideCount() / 2);
    }

    public int getCompensationIndex() {
        return compensationIndex;
    }

    public int getApertureIndex() {
        return apertureIndex;
    }

    public int getGuideIndex() {
        return guideIndex;
    }

    /**
     * Returns the field itself, so changes made through it skip the guideIndex recompute.
     */
    public SparseIntArray getGuideNumbers() {
        return guideNumbers;
    }

    public int getGuideCount() {
        return guideNumbers.size();
    }

    /**
     * Each entry becomes {"coverage": mm, "guide_number": gn} in key order, and an empty map gives
     * "[]". If a put throws, that entry is logged and left out.
     */
    public String toJson() {
        JSONArray a = new JSONArray();
        for (int i = 0; i < guideNumbers.size(); i++) {
            JSONObject o = new JSONObject();
            try {
                o.put("coverage", guideNumbers.keyAt(i));
                o.put("guide_number", guideNumbers.valueAt(i));
                a.put(o);
            } catch (JSONException e) {
                Log.e("LOG_FLASH_UNIT", "Error parsing JSON");
            }
        }
        return a.toString();
    }

    public String getIdString() {
        return String.valueOf(this.id);
    }

    public int getIsoIndex() {
        return isoIndex;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public String getLabel() {
        return label;
    }

    public int getMode() {
        return mode;
    }

    public int getPowerIndex() {
        return powerIndex;
    }

    public String getUnitShort() {
        String unit;
        // Any unit other than "metres" counts as feet.
        if (this.distanceUnit.equals("metres")) {
            unit = "m";
        } else {
            unit = "ft";
        }
        return unit;
    }

    public String getSubUnitShort() {
        String subUnit;
        if (this.distanceUnit.equals("metres")) {
            subUnit = "cm";
        } else {
            subUnit = "in";
        }
        return subUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public boolean isAutoZoom() {
        return zoomLevel == 0;
    }

    public void setCompensationIndex(int compensationIndex) {
        this.compensationIndex = compensationIndex;
    }

    public void setApertureIndex(int apertureIndex) {
        this.apertureIndex = apertureIndex;
    }

    public void setGuideIndex(int guideIndex) {
        this.guideIndex = guideIndex;
    }

    public void setIsoIndex(int isoIndex) {
        this.isoIndex = isoIndex;
    }

    public void setLabel(String label) {
        // Unlike the constructor, this stores a blank label as an empty string instead of the
        // default label.
        this.label = label.trim();
    }

    public boolean hasMultipleGuides() {
        // True only with two or more stored coverages.
        return guideNumbers.size() > 1;
    }

    public void setModeAndZoom(int mode, int zoomLevel) {
        // Fix mode values outside of allowed range
        if (mode < 0 || mode > 2) {
            this.mode = 2;
        } else {
            this.mode = mode;
        }

        // Fix zoom values outside 0..8 range
        if (zoomLevel < 0 || zoomLevel > 8) {
            this.zoomLevel = 8;
        } else {
            this.zoomLevel = zoomLevel;
        }
    }

    public void save() {
        FlashDatabase db = FlashDatabase.getInstance();
        if (this.id == -1) {
            // Keeps the id returned by insert, so later saves update the same record.
            this.id = db.insert(this);
        } else {
            db.update(this);
        }
    }

    @Override
    public String toString() {
        // Any view that renders the unit through toString shows its label.
        return this.label;
    }
}
