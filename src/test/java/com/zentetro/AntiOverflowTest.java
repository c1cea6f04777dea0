/*
 * Tests of the mod's jobs, run through the stand-in host with the real Mixin weaving the mixins.
 */
package com.zentetro;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import com.zentetro.mixin.ZenteTroMixinPlugin;

import host.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AntiOverflowTest {
    /**
     * System.err stays pointed at this buffer after start, so a later test can reset it and read
     * only what its own calls print.
     */
    private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();
    private static String out;
    private static String err;
    private static ClassLoader game;

    @BeforeAll
    static void start() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, UTF_8));
        System.setErr(new PrintStream(ERR, true, UTF_8));
        // Runs the whole game once, with the mod class as its only mod; every test below reads
        // only the text captured here or the loader kept in game.
        Launcher.main(new String[] {"com.zentetro.ZenteTro"});
        out = bytes.toString(UTF_8);
        err = ERR.toString(UTF_8);
        // Launcher leaves its transforming loader as the context loader; keeping it here lets the
        // last test reach the woven classes even after the plugin test replaces the context loader
        // and never restores it.
        game = Thread.currentThread().getContextClassLoader();
    }

    private static boolean applies(String mixin) {
        // The target class name is left empty, so the answer can depend only on the mixin name.
        return new ZenteTroMixinPlugin().shouldApplyMixin("", "com.zentetro.mixin." + mixin);
    }

    @Test
    void modLoadLogsItsLine() {
        assertTrue(out.contains("INFO Anti Overflow 模组已加载 - 递归与重入保护已启用"));
    }

    @Test
    void listenerExceptionIsReportedByTheModNotTheBus() {
        // The listener named is the lambda that throws in host.Game, and the event is given by its
        // class name.
        assertTrue(err.contains("[anti_overflow] Event listener exception\n[anti_overflow] event="
                + "net.minecraftforge.eventbus.api.Event, listener=host.Game$$Lambda"));
        assertTrue(err.contains("IllegalStateException: listener failed\n\tat host.Game"));
        // The bus's own line must be absent, so the mod's report has to stand in place of it
        // rather than next to it.
        assertFalse(err.contains("EventBus: exception caught"));
    }

    @Test
    void reentrantSlashIsCancelledAndTheNextSlashRunsAgain() {
        // Game slashes twice and each Highfrequency call recurses without end, so exactly two
        // lines means each nested call was stopped while its outer call still printed; split
        // length minus one counts the matches because the slash-completed line follows the last
        // one.
        assertEquals(2, out.split("Highfrequency slash").length - 1);
    }

    @Test
    void pluginAppliesSlashMixinsOnlyWhenTheirClassesExist() throws Exception {
        assertTrue(applies("MixinHighfrequency"));
        // With no AttackManager class file visible through the current context loader, this mixin
        // must be refused.
        assertFalse(applies("MixinAttackManager"));
        assertTrue(applies("MixinAnyOther"));
        // Else a class file that the context class loader finds is enough.
        URL found = new URL("file:/AttackManager.class");
        // This loader has no parent and answers only for AttackManager.class, so that file is the
        // only thing the plugin can find through it.
        Thread.currentThread().setContextClassLoader(new ClassLoader(null) {
            @Override
            protected URL findResource(String name) {
                return name.endsWith("/AttackManager.class") ? found : null;
            }
        });
        assertTrue(applies("MixinAttackManager"));
    }

    @Test
    void reportNamesNullEventAndUnknownListener() throws Exception {
        Class<?> bus = game.loadClass("net.minecraftforge.eventbus.EventBus");
        // The bus here is the copy defined and woven by the game loader, not the test's own class,
        // so its method is looked up by name.
        Method handle = Arrays.stream(bus.getMethods()).filter(m -> m.getName().equals("handleException")).findFirst().get();
        // The array type comes from the woven method's parameter, so it is an IEventListener array
        // from the game loader with a single null slot.
        Object nullSlot = Array.newInstance(handle.getParameterTypes()[2].getComponentType(), 1);
        // The three cases are no listener array at all, an array whose slot is null, and an index
        // one past the end of a one-element array.
        for (Object[] listenersAndIndex : new Object[][] {{null, 0}, {nullSlot, 0}, {nullSlot, 1}}) {
            ERR.reset();
            // Bus and event are both null; any throw from the report surfaces as an
            // InvocationTargetException and fails the test.
            handle.invoke(bus.getConstructors()[0].newInstance(nullSlot), null, null, listenersAndIndex[0], listenersAndIndex[1], new Exception());
            assertTrue(ERR.toString(UTF_8).contains("event=null, listener=unknown"));
        }
    }
}
