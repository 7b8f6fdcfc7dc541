import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

// Runs a test class inside the host: the game is started once per JVM in MicroEmulator (no
// window, a 240x320 screen, records in memory, the suite's descriptor), the test class is
// loaded by the MIDlet's class loader, so that the game reads its resources as it does in the
// host, and each test method runs on the host's event thread, between two frames of the game loop.
public class GameRunner extends BlockJUnit4ClassRunner {
    static MIDlet midlet;

    static final String[] SHARED = {"org.junit.Test", "org.junit.Before", "org.junit.After",
        "org.junit.BeforeClass", "org.junit.AfterClass", "org.junit.Ignore", "org.junit.runner.RunWith"};

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(load(testClass));
    }

    static synchronized Class<?> load(Class<?> testClass) throws InitializationError {
        try {
            if (midlet == null) {
                System.setProperty("java.awt.headless", "true");
                Headless.main(new String[] {"--resizableDevice", "240", "320", System.getProperty("game.midlet", "GloftSOAD"), "--propertiesjad", "GloftSOAD.jad"});
                midlet = MIDletBridge.getCurrentMIDlet();
                MIDletClassLoader loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
                for (int i = 0; i < SHARED.length; i++) {
                    loader.disableClassPreporcessing(SHARED[i]);
                }
            }
            return midlet.getClass().getClassLoader().loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    protected Statement methodInvoker(FrameworkMethod method, Object test) {
        final Statement statement = super.methodInvoker(method, test);
        return new Statement() {
            public void evaluate() throws Throwable {
                final Throwable[] failure = new Throwable[1];
                final CountDownLatch done = new CountDownLatch(1);
                Display.getDisplay(midlet).callSerially(new Runnable() {
                    public void run() {
                        try {
                            statement.evaluate();
                        } catch (Throwable t) {
                            failure[0] = t;
                        }
                        done.countDown();
                    }
                });
                done.await();
                if (failure[0] != null) {
                    throw failure[0];
                }
            }
        };
    }
}
