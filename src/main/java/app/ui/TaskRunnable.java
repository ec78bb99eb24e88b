package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import common.AccessibilityTreeWalker;

import java.util.ArrayList;

// Walks an accessibility tree until the filter accepts a node.
public final class TaskRunnable implements Runnable {
    public final int id;
    public final Object first;
    public final Object second;
    public final Object third;

    // Constructor configures callback arguments.
    public TaskRunnable(Object first, Object second, Object third, int id) {
        this.id = id;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public void run() {
        // id 0 walks an accessibility tree.
        switch (this.id) {
            case 0:
                // Walk tree iteratively to find matching node.
                AccessibilityTreeWalker task = (AccessibilityTreeWalker) this.first;
                AccessibilityNodeInfo node = (AccessibilityNodeInfo) this.second;
                AccessibilityTreeWalker.NodeFilter filter = (AccessibilityTreeWalker.NodeFilter) this.third;

                // Seed the stack with the root's children.
                ArrayList<AccessibilityNodeInfo> queue = task.queue;
                for (int i = node.getChildCount() - 1; i >= 0; i--) {
                    queue.add(node.getChild(i));
                }

                // Drain queue and stop once predicate accepts a node.
                while (!queue.isEmpty()) {
                    AccessibilityNodeInfo curr = queue.remove(queue.size() - 1);
                    // getChild can yield null; such entries are skipped.
                    if (curr != null) {
                        if (filter.matches(curr)) {
                            // Nodes still queued go to clearQueue. The matched node is not
                            // recycled here.
                            AccessibilityTreeWalker.clearQueue(queue);
                            return;
                        }
                        for (int j = curr.getChildCount() - 1; j >= 0; j--) {
                            queue.add(curr.getChild(j));
                        }
                        // A non-matching node is recycled only after its children are queued.
                        curr.recycle();
                    }
                }
                return;
        }
    }
}
