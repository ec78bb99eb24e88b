package controllers;

import animation.AnimConfigList;
import animation.frame.TransitionParams;
import app.anim.AnimTarget;
import app.property.AnimProperty;

/**
 * Makes the controller of one property of a target's transition.
 */
public final class ControllerFactory {
    /** The controller runs the ease that the transition's configs give the property. */
    public static AnimationController create(AnimTarget host, Object tag, AnimProperty property, AnimConfigList configs) {
        AnimationController controller = new AnimationController(host, property, configs.getEase(property));
        TransitionParams params = (TransitionParams) host.getState().propertyMap.get(tag);
        if (params != null) {
            controller.fromValue = (Number) params.fromValues.get(property);
            controller.toValue = (Number) params.values.get(property);
        }
        return controller;
    }
}
