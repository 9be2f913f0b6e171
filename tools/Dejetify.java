/*
 * Runs Jetifier in reverse (androidx back to the support library) over each file named on the
 * command line, writing each result to a sibling ".tmp" file and then renaming it over the input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** Reverse jetifier (androidx -> android.support), in place: java -cp JETIFIER_CP tools/Dejetify.java x.aar... */
public class Dejetify {
    public static void main(String[] args) {
        // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages,
        // stripSignatures, dataBindingVersion, timestampsPolicy
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                true, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // A LinkedHashSet keeps the mappings in argument order, so files are renamed in the order
        // given.
        Set<FileMapping> maps = new LinkedHashSet<>();
        for (String a : args) maps.add(new FileMapping(new File(a), new File(a + ".tmp")));
        p.transform(maps, true);
        // renameTo returns false rather than throwing, so a failed rename is raised here with the
        // leftover ".tmp" path as the message.
        for (FileMapping m : maps) if (!m.getTo().renameTo(m.getFrom())) throw new IllegalStateException(m.getTo() + "");
    }
}
