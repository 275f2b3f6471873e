/*
 * Carries a scene id and scene type; the constructor takes the id first, opposite to the field
 * order.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class RentSceneEvent {

    public String sceneType;
    public String rentSceneId;


    public RentSceneEvent(String rentSceneId, String sceneType) {

        this.rentSceneId = rentSceneId;
        this.sceneType = sceneType;
    }
}
