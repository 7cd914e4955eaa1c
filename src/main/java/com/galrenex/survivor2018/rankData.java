/*
 * Holds the data for one cell of the results tables: the text and logo to show, the rank and its
 * change, the cell type, and grid indexes. Instances are plain mutable holders whose setters only
 * store values. The adapters read them from the row lists in ResultsActivity.mssl to choose and
 * colour the cell view. Each instance can also carry a list of child rankData in ranktree.
 */
package com.galrenex.survivor2018;

import com.galrenex.survivor2018.helper.Functions;

import java.util.ArrayList;

import org.json.JSONArray;

public class rankData {
    private String display;     //what will be displayed to the user
    private String logo;        //drawable name of the logo
    private String desc;        //additional explanatory details
    private int rank;           //the rank of this selection
    private int type;           //1=rank cell, 2=strength bar, otherwise no cell
    private String start;
    private int diffrank;       //change in rank, used for the cell colour
    private boolean visible;    //true=a tick is shown instead of the logo
    private int visiblecount;   //number of visible selections
    /**
     * No setter call means path is null; setPath stores the given JSONArray reference.
     */
    private JSONArray path;
    private int xindex;         //the column index to display
    private int yindex;         //the row index to display

    /**
     * List of child entries; rankDataAdapter shows the logo of its first element when visiblecount
     * is at most 1, so that case needs at least one element.
     */
    private ArrayList<rankData> ranktree;

    /**
     * Every field except display starts empty, zero, false or null, so a new instance has type 0
     * and is drawn as no cell by rankDataAdapter.
     */
    public rankData(String display) {
        this.display = display;
        this.logo = "";
        this.desc = "";
        this.rank = 0;
        this.type = 0;
        this.start = "";
        this.diffrank = 0;
        this.visible = false;
        this.visiblecount = 0;
        this.path = null;
        this.xindex = 0;
        this.yindex = 0;

        // Starts as an empty list rather than null, so getRankTree() is non-null until setRankTree
        // is given null.
        this.ranktree = new ArrayList<rankData>();
    }

    public String getDisplay() {
        return display;
    }
    public void setDisplay(String display) {
        this.display=display;
    }

    public int getRank() {
        return rank;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc=desc;
    }

    public void setStart(String start) {
        this.start=start;
    }
    public String getStart() {
        return start;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored logo only when both MyApplication.USE_LOGOS and
     * Functions.getCanUseLogos() are true; otherwise it returns "football", so with logos disabled
     * the result is never empty, even if no logo was set.
     */
    public String getLogo() {
        if (!MyApplication.USE_LOGOS || !Functions.getCanUseLogos())
            return "football";
        else
            return logo;
    }
    public void setLogo(String logo) {
        this.logo=logo;
    }

    public int getDiffrank() {
        return diffrank;
    }
    public void setDiffrank(int diffrank) {
        this.diffrank=diffrank;
    }

    public boolean getVisible() {
        return visible;
    }
    public void setVisible(boolean visible) {
        this.visible=visible;
    }

    public int getVisibleCount() {
        return visiblecount;
    }
    public void setVisibleCount(int visiblecount) {
        this.visiblecount=visiblecount;
    }

    public JSONArray getPath() {
        return path;
    }
    public void setPath(JSONArray path) {
        this.path=path;
    }

    public int getxIndex() {
        return xindex;
    }
    public void setxIndex(int xindex) {
        this.xindex=xindex;
    }
    public int getyIndex() {
        return yindex;
    }
    public void setyIndex(int yindex) {
        this.yindex=yindex;
    }

    public ArrayList<rankData> getRankTree() { return ranktree; }
    /**
     * Replaces the list reference; later changes to the passed list are visible through
     * getRankTree().
     */
    public void setRankTree(ArrayList<rankData> ranktree) {
        this.ranktree = ranktree;
    }
}
