/*
 * Implements a Firebase ComponentFactory whose create method picks one of five static builders by
 * the index given to the constructor, so one class can act as the factory for several components.
 * Each builder gets the same ComponentContainer, and its result is returned unchanged.
 */
package unnamed;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class ComponentFactoryDispatcher implements ComponentFactory {
    public final int componentIndex;

    public ComponentFactoryDispatcher(int i) {
        this.componentIndex = i;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        switch (this.componentIndex) {
            case 0:
                return DefaultHeartBeatController.c(componentContainer);
            case 1:
                return DefaultUserAgentPublisher.a(componentContainer);
            case 2:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            case 3:
                return FirebaseMessagingRegistrar.a(componentContainer);
            // Any index other than 0 to 3, negatives included, falls through to the transport
            // registrar's builder.
            default:
                return TransportRegistrar.a(componentContainer);
        }
    }
}
