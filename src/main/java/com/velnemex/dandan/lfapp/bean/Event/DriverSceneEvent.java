/*
 * Carries a scene id and scene type as public strings; the constructor takes the id first,
 * opposite to the field order.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class DriverSceneEvent {

    public String sceneType;
    public String driverSceneId;


    public DriverSceneEvent(String driverSceneId, String sceneType) {
        this.driverSceneId = driverSceneId;
        this.sceneType = sceneType;
    }
}
