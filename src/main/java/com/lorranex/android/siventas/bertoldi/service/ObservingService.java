/*
 * Keeps named notification channels for the whole process: observers register under a string id,
 * and postNotification delivers an object to every observer registered under that id. The
 * singleton is created lazily by getInstance, and each channel's Observable is created by the
 * first addObserver for its id.
 */
package com.lorranex.android.siventas.bertoldi.service;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ObservingService {

    static ObservingService instance;

    HashMap<String, Observable> observables = new HashMap<>();

    public static ObservingService getInstance() {
        if (instance == null) {
            instance = new ObservingService();
        }
        return instance;
    }

    private ObservingService(){

    }


    public void addObserver(String id, Observer observer) {
        Observable observable = this.observables.get(id);
        if (observable == null) {
            // notifyObservers only notifies once the Observable is marked changed.
            observable = new Observable() {
                @Override
                public void notifyObservers(Object arg) {
                    setChanged();
                    super.notifyObservers(arg);
                }
            };
            this.observables.put(id, observable);
        }
        observable.addObserver(observer);
    }

    public void removeObserver(String id, Observer observer) {
        Observable observable = this.observables.get(id);
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    public void postNotification(String id, Object data){
        Observable observable = this.observables.get(id);
        // Ids that have never had an observer added have no channel, so a notification posted
        // before anyone registers is dropped.
        if (observable != null) {
            observable.notifyObservers(data);
        }
    }
}
