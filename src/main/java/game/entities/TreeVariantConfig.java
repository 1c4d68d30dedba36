/*
 * Reads a tree configuration JSON object into four lists of text grids and one string of platform
 * characters. The constructor fills each list through loadVariants, which has the level loader
 * parse every array entry into a grid. The getters return the stored lists themselves, so a
 * caller's changes alter this config.
 */
package game.entities;

import ascii.figure.TextGrid;
import game.core.LevelLoader;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class TreeVariantConfig {
    private ArrayList<TextGrid> trunkVariants = new ArrayList<>();
    private ArrayList<TextGrid> branchEndings = new ArrayList<>();
    private ArrayList<TextGrid> addBranchEndings = new ArrayList<>();
    private ArrayList<TextGrid> topVariants = new ArrayList<>();
    private String platformChars;

    /**
     * A missing key or a value of the wrong type makes the org.json getters throw JSONException,
     * so no config is built.
     */
    public TreeVariantConfig(JSONObject treeConfig) {
        loadVariants(treeConfig, "trunk_variants", trunkVariants);
        platformChars = treeConfig.getString("platform_chars");
        loadVariants(treeConfig, "branch_endings", branchEndings);
        loadVariants(treeConfig, "add_branch_endings", addBranchEndings);
        loadVariants(treeConfig, "top_variants", topVariants);
    }

    private void loadVariants(JSONObject treeConfig, String key, ArrayList<TextGrid> list) {
        var variants = treeConfig.getJSONArray(key);
        for (int i = 0; i < variants.length(); i++) {
            JSONObject variant = variants.getJSONObject(i);
            // Each entry must hold matrix, row_count and column_count, and grids are appended in
            // the order of the JSON array.
            list.add(LevelLoader.getInstance().parseGrid(variant.getJSONArray("matrix"), variant.getInt("row_count"), variant.getInt("column_count")));
        }
    }

    public List<TextGrid> getAddBranchEndings() {
        return addBranchEndings;
    }

    public List<TextGrid> getBranchEndings() {
        return branchEndings;
    }

    public String getPlatformChars() {
        return platformChars;
    }

    public List<TextGrid> getTopVariants() {
        return topVariants;
    }

    public List<TextGrid> getTrunkVariants() {
        return trunkVariants;
    }
}
