/*
 * Tests LoadProductsTask, which loads store products for a list of in-app products and retries
 * after a failure. Each test builds a task from a shared StoreConnection, the Network connectivity
 * observer and the App lifecycle owner, and runs execute inside a CompletableFuture through
 * kotlinx future. The retry test fires lifecycle events and network availability by hand and
 * counts repository calls between them. Both tests check that no lifecycle observer is left once
 * the products are loaded, and the retry test also checks that no network listener is left.
 */
package com.ixtenix.felis.billing.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.core.store.StoreConnection;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import connection.NetworkType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.future.FutureKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import product.StoreProduct;
import repository.ProductRepository;
import repository.StoreProductRepository;
import repository.StorePurchaseRepository;

@RunWith(RobolectricTestRunner.class)
public class LoadProductsTaskTest {
    private final List<InAppProduct> products = Arrays.asList(
            new InAppProduct("gems", InAppProduct.Type.Consumable),
            new InAppProduct("vip", InAppProduct.Type.Subscription));
    private final StoreConnection store = new StoreConnection(RuntimeEnvironment.getApplication());
    private final StoreProductRepository storeProducts = new StoreProductRepository(store);
    /**
     * The unconfined dispatcher runs coroutine code at once on the calling thread, so each
     * registry event or available() call has finished its retry before the next assertion.
     * SupervisorJob and the handler that ignores errors keep a thrown failure from cancelling the
     * scope.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()
            .plus(SupervisorKt.SupervisorJob(null))
            .plus(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> Unit.INSTANCE)));
    private final Network network = new Network();
    private final App app = new App();

    private CompletableFuture<List<StoreProduct>> execute(ProductRepository productRepository) {
        // A new task is built on each call, but every task shares the fields' store, network and
        // app.
        LoadProductsTask task = new LoadProductsTask(scope, new StorePurchaseRepository(store), productRepository, network, app);
        // FutureKt.future is Kotlin's future builder called from Java. The lambda hands its
        // continuation to the suspending execute.
        return FutureKt.future(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, continuation) -> task.execute(products, continuation));
    }

    @Test
    public void loadsTheProductsTheStoreLists() throws Exception {
        List<StoreProduct> loaded = execute(storeProducts).get();

        // The loaded products come back in the order of the products field.
        assertEquals(2, loaded.size());
        assertEquals("gems", loaded.get(0).getId());
        assertEquals(InAppProduct.Type.Subscription, loaded.get(1).getType());
        assertNull(loaded.get(0).getPrice()); // the stand-in store sells nothing
        // A finished load leaves no observer on the lifecycle.
        assertEquals(0, app.registry.getObserverCount());
    }

    @Test
    public void afterAFailureRetriesOnNetworkAndOnEachLaterStartUntilLoaded() throws Exception {
        // The counter is an array so the anonymous class can change a captured value.
        int[] calls = {0};
        ProductRepository flaky = new ProductRepository() {
            @Override
            public Object loadProducts(@NonNull List<InAppProduct> list, @NonNull Continuation<? super List<StoreProduct>> c) {
                // The first two calls throw, and the third delegates to the real repository.
                if (calls[0]++ < 2) throw new IllegalStateException("store unreachable");
                return storeProducts.loadProducts(list, c);
            }
        };
        CompletableFuture<List<StoreProduct>> result = execute(flaky);
        // The first call failed inside execute, so the future is still open.
        assertFalse(result.isDone());

        app.registry.handleLifecycleEvent(Lifecycle.Event.ON_START); // first start: execute has just tried
        // The count stays 1, so this first start did not start another try.
        assertEquals(1, calls[0]);
        network.available(); // second failure
        // The network callback made the second call, which also fails.
        assertEquals(2, calls[0]);
        app.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Stopping removes the task's network listener.
        assertTrue(network.listeners.isEmpty());
        // The next start makes the third call, which succeeds.
        app.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        // get() returns because the third call completed the future.
        assertEquals(2, result.get().size());
        assertTrue(network.listeners.isEmpty());
        assertEquals(0, app.registry.getObserverCount());
    }

    private static final class App implements LifecycleOwner {
        /**
         * createUnsafe skips LifecycleRegistry's main-thread checks.
         */
        final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

        App() {
            // The registry starts at CREATED, so each ON_START is a real move up to STARTED.
            registry.setCurrentState(Lifecycle.State.CREATED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static final class Network implements ConnectivityObserver {
        final List<OnNetworkAvailableListener> listeners = new ArrayList<>();

        void available() {
            // Iterating over a copy lets a listener remove itself during its callback without
            // breaking the loop.
            for (OnNetworkAvailableListener listener : new ArrayList<>(listeners)) listener.onNetworkAvailable();
        }

        @Override
        public boolean isConnected() {
            // It always reports a connection.
            return true;
        }

        @Override
        public NetworkType getNetworkType() {
            return null;
        }

        @Override
        public void addOnNetworkAvailableListener(@NonNull OnNetworkAvailableListener listener) {
            // A listener added twice is kept only once, so it is notified once per available()
            // call.
            if (!listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void removeOnNetworkAvailableListener(@NonNull OnNetworkAvailableListener listener) {
            listeners.remove(listener);
        }
    }
}
