/*
 * Tree node type that links to a child and a parent and accepts a visitor.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface TreeNode extends BaseNode, KotlinTypeMarker {
    @Nullable2
    public TreeNode getChild();

    @NotNull
    public TreeNode getParent();

    public <R,D> R accept(TreeNodeVisitor<R,D> visitor, D data);
}
