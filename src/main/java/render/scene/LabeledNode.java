package render.scene;

import layout.RoomPartition;

/**
 * Scene node carrying a room partition and a label; visitors receive it through visit(LabeledNode).
 */
public class LabeledNode extends SceneNode {
    private final RoomPartition terrain;

    private final String label;

    public LabeledNode(RoomPartition room, String label) {
        this.terrain = room;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public RoomPartition getTerrain() {
        return this.terrain;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
