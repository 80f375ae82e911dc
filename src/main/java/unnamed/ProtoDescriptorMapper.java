/*
 * Translates Kotlin protobuf metadata enums into the matching Kotlin reflection descriptor enums:
 * class kind, modality, type-argument projection and type-parameter variance. Each method looks up
 * the input's ordinal in a table in WhenMappings, gets a small case number, and switches on that
 * number. The tables are filled once, by constant name, in WhenMappings' static initializer.
 * Nullable inputs fall back to a default, while the two variance methods throw on values they
 * cannot map.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

import org.jetbrains.annotations.NotNull;

import kotlin.NoWhenBranchMatchedException;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.types.Variance;

/**
 * Maps protobuf metadata enums to descriptor enums.
 */
public final class ProtoDescriptorMapper {

    /**
     * The single shared instance; the private constructor keeps any other from being made.
     */
    @NotNull
    public static final ProtoDescriptorMapper INSTANCE = new ProtoDescriptorMapper();

    private ProtoDescriptorMapper() {
    }

    @NotNull
    public final ClassKind toClassKind(@Nullable final ProtoBuf.Class.Kind $this$classKind) {
        ClassKind classKind;
        // Null becomes -1 and any kind missing from the table reads 0, so both reach the default
        // branch and give CLASS.
        switch ($this$classKind == null ? -1
                : WhenMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Class$Kind[$this$classKind.ordinal()]) {
            case 1: {
                classKind = ClassKind.CLASS;
                break;
            }
            case 2: {
                classKind = ClassKind.INTERFACE;
                break;
            }
            case 3: {
                classKind = ClassKind.ENUM_CLASS;
                break;
            }
            case 4: {
                classKind = ClassKind.ENUM_ENTRY;
                break;
            }
            case 5: {
                classKind = ClassKind.ANNOTATION_CLASS;
                break;
            }
            // Case 6 (OBJECT) and case 7 (COMPANION_OBJECT) both give ClassKind.OBJECT, so the
            // companion distinction is dropped here.
            case 6:
            case 7: {
                classKind = ClassKind.OBJECT;
                break;
            }
            // Example: ProtoBuf Kind INTERFACE reads 2 from the table and gives INTERFACE, while
            // null gives CLASS.
            default: {
                classKind = ClassKind.CLASS;
                break;
            }
        }
        return classKind;
    }

    @NotNull
    public final Modality toModality(@Nullable final ProtoBuf.Modality $this$modality) {
        Modality modality;
        // FINAL reads 1, which has no branch of its own, so FINAL, null and any unmapped value all
        // reach the default and give Modality.FINAL.
        switch ($this$modality == null ? -1
                : WhenMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Modality[$this$modality.ordinal()]) {
            case 2: {
                modality = Modality.OPEN;
                break;
            }
            case 3: {
                modality = Modality.ABSTRACT;
                break;
            }
            case 4: {
                modality = Modality.SEALED;
                break;
            }
            default: {
                modality = Modality.FINAL;
                break;
            }
        }
        return modality;
    }

    @NotNull
    public final Variance toVariance(@NotNull final ProtoBuf.Type.Argument.Projection projection) {
        // The null check runs first because the switch below calls ordinal() on the argument.
        KotlinIntrinsics.checkNotNullParameter(projection, "projection");
        Variance variance;
        switch (WhenMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Type$Argument$Projection[projection.ordinal()]) {
            case 1: {
                variance = Variance.IN_VARIANCE;
                break;
            }
            case 2: {
                variance = Variance.OUT_VARIANCE;
                break;
            }
            case 3: {
                variance = Variance.INVARIANT;
                break;
            }
            // STAR reads 4 and always throws an IllegalArgumentException naming the value, so
            // callers must handle star projections before calling.
            case 4: {
                throw new IllegalArgumentException(KotlinIntrinsics.stringPlus("Only IN, OUT and INV are supported. Actual argument: ", projection));
            }
            // An ordinal missing from the table reads 0 and lands here.
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        return variance;
    }

    @NotNull
    public final Variance toTypeParameterVariance(@NotNull final ProtoBuf.TypeParameter.Variance variance) {
        KotlinIntrinsics.checkNotNullParameter(variance, "variance");
        // IN, OUT and INV read 1, 2 and 3; any other value reads 0 and throws below.
        switch (WhenMappings.$SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$TypeParameter$Variance[variance.ordinal()]) {
            case 1: {
                return Variance.IN_VARIANCE;
            }
            case 2: {
                return Variance.OUT_VARIANCE;
            }
            case 3: {
                return Variance.INVARIANT;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Ordinal tables used by the enum switches above.
     */
    public static final class WhenMappings {
        /**
         * Each table is indexed by an enum ordinal and holds a case number from 1 up; a slot left
         * at 0 means the constant is not mapped.
         */
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Modality;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$descriptors$Modality;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Visibility;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Class$Kind;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$descriptors$ClassKind;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$TypeParameter$Variance;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Type$Argument$Projection;
        public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance;

        static {
            // Each table is sized by values().length, so every ordinal has a slot, and constants
            // not listed keep 0.
            int[] protoModality = new int[ProtoBuf.Modality.values().length];
            // Example: whatever position FINAL has in its enum, its slot holds 1, and toModality's
            // switch matches on that 1.
            protoModality[ProtoBuf.Modality.FINAL.ordinal()] = 1;
            protoModality[ProtoBuf.Modality.OPEN.ordinal()] = 2;
            protoModality[ProtoBuf.Modality.ABSTRACT.ordinal()] = 3;
            protoModality[ProtoBuf.Modality.SEALED.ordinal()] = 4;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Modality = protoModality;
            int[] descriptorModality = new int[Modality.values().length];
            descriptorModality[Modality.FINAL.ordinal()] = 1;
            descriptorModality[Modality.OPEN.ordinal()] = 2;
            descriptorModality[Modality.ABSTRACT.ordinal()] = 3;
            descriptorModality[Modality.SEALED.ordinal()] = 4;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$descriptors$Modality = descriptorModality;
            int[] protoVisibility = new int[ProtoBuf.Visibility.values().length];
            protoVisibility[ProtoBuf.Visibility.INTERNAL.ordinal()] = 1;
            protoVisibility[ProtoBuf.Visibility.PRIVATE.ordinal()] = 2;
            protoVisibility[ProtoBuf.Visibility.PRIVATE_TO_THIS.ordinal()] = 3;
            protoVisibility[ProtoBuf.Visibility.PROTECTED.ordinal()] = 4;
            protoVisibility[ProtoBuf.Visibility.PUBLIC.ordinal()] = 5;
            protoVisibility[ProtoBuf.Visibility.LOCAL.ordinal()] = 6;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Visibility = protoVisibility;
            int[] protoClassKind = new int[ProtoBuf.Class.Kind.values().length];
            protoClassKind[ProtoBuf.Class.Kind.CLASS.ordinal()] = 1;
            protoClassKind[ProtoBuf.Class.Kind.INTERFACE.ordinal()] = 2;
            protoClassKind[ProtoBuf.Class.Kind.ENUM_CLASS.ordinal()] = 3;
            protoClassKind[ProtoBuf.Class.Kind.ENUM_ENTRY.ordinal()] = 4;
            protoClassKind[ProtoBuf.Class.Kind.ANNOTATION_CLASS.ordinal()] = 5;
            protoClassKind[ProtoBuf.Class.Kind.OBJECT.ordinal()] = 6;
            // COMPANION_OBJECT holds 7 and shares the OBJECT branch in toClassKind.
            protoClassKind[ProtoBuf.Class.Kind.COMPANION_OBJECT.ordinal()] = 7;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Class$Kind = protoClassKind;
            int[] descriptorClassKind = new int[ClassKind.values().length];
            descriptorClassKind[ClassKind.CLASS.ordinal()] = 1;
            descriptorClassKind[ClassKind.INTERFACE.ordinal()] = 2;
            descriptorClassKind[ClassKind.ENUM_CLASS.ordinal()] = 3;
            descriptorClassKind[ClassKind.ENUM_ENTRY.ordinal()] = 4;
            descriptorClassKind[ClassKind.ANNOTATION_CLASS.ordinal()] = 5;
            descriptorClassKind[ClassKind.OBJECT.ordinal()] = 6;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$descriptors$ClassKind = descriptorClassKind;
            int[] protoTypeParameterVariance = new int[ProtoBuf.TypeParameter.Variance.values().length];
            protoTypeParameterVariance[ProtoBuf.TypeParameter.Variance.IN.ordinal()] = 1;
            protoTypeParameterVariance[ProtoBuf.TypeParameter.Variance.OUT.ordinal()] = 2;
            protoTypeParameterVariance[ProtoBuf.TypeParameter.Variance.INV.ordinal()] = 3;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$TypeParameter$Variance = protoTypeParameterVariance;
            int[] protoProjection = new int[ProtoBuf.Type.Argument.Projection.values().length];
            protoProjection[ProtoBuf.Type.Argument.Projection.IN.ordinal()] = 1;
            protoProjection[ProtoBuf.Type.Argument.Projection.OUT.ordinal()] = 2;
            protoProjection[ProtoBuf.Type.Argument.Projection.INV.ordinal()] = 3;
            // STAR holds 4, the case toVariance rejects.
            protoProjection[ProtoBuf.Type.Argument.Projection.STAR.ordinal()] = 4;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Type$Argument$Projection = protoProjection;
            int[] typesVariance = new int[Variance.values().length];
            typesVariance[Variance.IN_VARIANCE.ordinal()] = 1;
            typesVariance[Variance.OUT_VARIANCE.ordinal()] = 2;
            typesVariance[Variance.INVARIANT.ordinal()] = 3;
            $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance = typesVariance;
        }
    }

}
