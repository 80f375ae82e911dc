/*
 * Declares the mutable settings that a descriptor renderer reads: debug and verbose flags,
 * annotation filtering and exclusion, how annotation arguments and parameter names are rendered,
 * output format, modifiers and several layout switches. Most settings can only be written through
 * this interface. Only the debug and verbose flags, the excluded annotation set and the
 * annotation-argument policy can be read back. The nested helper class derives two boolean answers
 * from the argument policy, so callers ask the options object instead of reading the policy
 * themselves.
 */
package unnamed;

import java.util.Set;

import kotlin.reflect.jvm.internal.impl.renderer.AnnotationArgumentsRenderingPolicy;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier;
import kotlin.reflect.jvm.internal.impl.renderer.ParameterNameRenderingPolicy;
import kotlin.reflect.jvm.internal.impl.renderer.RenderingFormat;

public interface RendererOptions {
    boolean isDebugMode();

    void setAnnotationFilter(@kz3 cb3 filter);

    @kz3
    Set<x93> getExcludedAnnotationClasses();

    void setExcludedAnnotationClasses(@kz3 Set<x93> set);

    /**
     * This policy is the only input to both DefaultImpls answers, so replacing it through the
     * setter below changes what they report.
     */
    @kz3
    AnnotationArgumentsRenderingPolicy getAnnotationArgumentsRenderingPolicy();

    void setAnnotationArgumentsRenderingPolicy(@kz3 AnnotationArgumentsRenderingPolicy annotationArgumentsRenderingPolicy);

    boolean isVerbose();

    void setWithoutTypeParameters(boolean withoutTypeParameters);

    void setInformativeErrorType(boolean informativeErrorType);

    void setSecondaryConstructorsAsPrimary(boolean secondaryConstructorsAsPrimary);

    void setParameterNameRenderingPolicy(@kz3 ParameterNameRenderingPolicy parameterNameRenderingPolicy);

    void setWithDefinedIn(boolean withDefinedIn);

    void setReceiverAfterName(boolean receiverAfterName);

    void setRenderingFormat(@kz3 RenderingFormat renderingFormat);

    void setWithoutSuperTypes(boolean withoutSuperTypes);

    void setModifiers(@kz3 Set<? extends DescriptorRendererModifier> set);

    void setStartFromDeclarationKeyword(boolean startFromDeclarationKeyword);

    void setRenderCompanionObjectName(boolean renderCompanionObjectName);

    /**
     * Static bodies for the interface's derived properties, with the options object passed as an
     * explicit receiver. Both read the current policy on each call and cache nothing.
     */
    final class DefaultImpls {
        /** Determines whether annotation arguments should be shown or omitted in the rendered annotations. */
        public static boolean isIncludeAnnotationArguments(@kz3 RendererOptions rendererOptions) {
            vr2.p(rendererOptions, "this");
            return rendererOptions.getAnnotationArgumentsRenderingPolicy().getIncludeAnnotationArguments();
        }

        /** Determines whether empty annotation arguments are shown in the rendered annotations. */
        public static boolean isIncludeEmptyAnnotationArguments(@kz3 RendererOptions rendererOptions) {
            vr2.p(rendererOptions, "this");
            return rendererOptions.getAnnotationArgumentsRenderingPolicy().getIncludeEmptyAnnotationArguments();
        }
    }
}
