package my;

/**
 * Receives the actions of a view's controls: each control stands for one action, told apart by the
 * index the view gave it (e.g. the wardrobe header's back 0, forward 1, badge 2).
 */
public interface ActionListener {

    void onAction(int index);
}
