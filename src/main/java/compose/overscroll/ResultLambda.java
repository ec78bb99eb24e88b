/*
 * No-argument callback whose behaviour is chosen by kind. Kind 0 reads the config local for its
 * node, stores the config and its resolved form on the node, and returns the unit value. Every
 * other kind returns a Pair built from two fields of its receiver.
 */
package compose.overscroll;

import app.func.ZeroArgFunction;

import core.UnitValue;

import model.Pair;

import node.LocalReader;

public final class ResultLambda implements ZeroArgFunction {
    public final int kind;
    public final Object receiver;

    public ResultLambda(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                OverscrollConfigNode node = (OverscrollConfigNode) this.receiver;
                OverscrollConfig config = (OverscrollConfig) LocalReader.read(node, OverscrollLocals.CONFIG);
                node.config = config;
                // A missing config leaves resolved null instead of calling resolve.
                node.resolved = config != null ? config.resolve() : null;
                return UnitValue.INSTANCE;
            }
            default: {
                com.telriro.premiumhelper.b_2 helper = (com.telriro.premiumhelper.b_2) this.receiver;
                return new Pair(helper.a, helper.c);
            }
        }
    }
}
