package unnamed;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;
import kotlin.reflect.jvm.internal.impl.types.AbstractTypeCheckerContext;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

public final class TypeSystemContextImpl implements TypeSystemContext {

    /**
     * The one shared instance; the class has no instance fields, so a single object can serve
     * every caller.
     */
    @NotNull
    public static final TypeSystemContextImpl INSTANCE = new TypeSystemContextImpl();

    /**
     * Private, so no other instance can be created from outside the class.
     */
    private TypeSystemContextImpl() {
    }

    /**
     * Takes a TypeProjection and returns a non-null TypeVariance; argumentVariance returns the
     * same type but takes a TypeSupplierHolder.
     */
    @Override
    @NotNull
    public TypeVariance typeVariance(@NotNull TypeProjection typeProjection) {
        return TypeSystemContext.DefaultImpls.typeVariance(this, typeProjection);
    }

    @Override
    @NotNull
    public TypeSupplier intersectTypes(@NotNull List<? extends TypeSupplier> types) {
        return TypeSystemContext.DefaultImpls.intersectTypes(this, types);
    }

    @Override
    public boolean isCapturedType(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.isCapturedType(this, type);
    }

    @Override
    @NotNull
    public TypeSupplier normalizeType(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.normalizeType(this, type);
    }

    /**
     * Takes a TypeAttributesHolder; typeArgumentCount returns an int for a TypeSupplier instead,
     * so the overload follows the type in hand.
     */
    @Override
    public int argumentsCount(@NotNull TypeAttributesHolder holder) {
        return TypeSystemContext.DefaultImpls.argumentsCount(this, holder);
    }

    @Override
    @NotNull
    public TypeAnnotated typeConstructor(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.typeConstructor(this, type);
    }

    @Override
    @Nullable2
    public TypeSupplier typeOfListener(@NotNull PageEventListener2 listener) {
        return TypeSystemContext.DefaultImpls.typeOfListener(this, listener);
    }

    @Override
    public boolean isClassConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isClassConstructor(this, constructor);
    }

    @Override
    public boolean isMarkedNullable(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.isMarkedNullable(this, type);
    }

    @Override
    public boolean isDynamicType(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.isDynamicType(this, type);
    }

    @Override
    public boolean isIntersectionConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isIntersectionConstructor(this, constructor);
    }

    @Override
    public boolean isDenotable(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isDenotable(this, constructor);
    }

    @Override
    @Nullable2
    public TypeSupplier upperBoundOrNull(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.upperBoundOrNull(this, type);
    }

    @Override
    @NotNull
    public TypeSupplierHolder asTypeArgument(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.asTypeArgument(this, type);
    }

    /**
     * May return null; isListenerValid takes the same PageEventListener2 type.
     */
    @Override
    @Nullable2
    public PageEventListener2 asListener(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.asListener(this, type);
    }

    /**
     * index is forwarded without a range check here; getArgumentAt takes the same index but keys
     * on a TypeAttributesHolder.
     */
    @Override
    @NotNull
    public TypeSupplierHolder getArgument(@NotNull TypeSupplier type, int index) {
        return TypeSystemContext.DefaultImpls.getArgument(this, type, index);
    }

    @Override
    @NotNull
    public TypeAnnotated upperBoundOf(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.upperBoundOf(this, type);
    }

    /**
     * May return null; getPrimitiveArrayType has the same signature and nullability.
     */
    @Override
    @Nullable2
    public PrimitiveType getPrimitiveType(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.getPrimitiveType(this, constructor);
    }

    @Override
    @NotNull
    public TypeVariance argumentVariance(@NotNull TypeSupplierHolder typeArgument) {
        return TypeSystemContext.DefaultImpls.argumentVariance(this, typeArgument);
    }

    @Override
    public boolean isAnyConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isAnyConstructor(this, constructor);
    }

    @Override
    public boolean hasAnnotation(@NotNull TypeSupplier type, @NotNull FqName fqName) {
        return TypeSystemContext.DefaultImpls.hasAnnotation(this, type, fqName);
    }

    @Override
    public boolean isSingleClassifierType(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.isSingleClassifierType(this, type);
    }

    @Override
    public boolean isErrorType(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.isErrorType(this, type);
    }

    @Override
    public boolean isNullableType(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.isNullableType(this, type);
    }

    @Override
    public boolean isInlineClassConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isInlineClassConstructor(this, constructor);
    }

    /**
     * status is forwarded as given, and the result may be null.
     */
    @Override
    @Nullable2
    public TypeAnnotated captureFromArguments(@NotNull TypeAnnotated type, @NotNull CaptureStatus status) {
        return TypeSystemContext.DefaultImpls.captureFromArguments(this, type, status);
    }

    /**
     * May return null, unlike lowerBoundOfSource and upperBoundOfSource, which both return
     * non-null values.
     */
    @Override
    @Nullable2
    public TypeAnnotated lowerBoundIfFlexible(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.lowerBoundIfFlexible(this, type);
    }

    @Override
    @Nullable2
    public TypeMarker asTypeMarker(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.asTypeMarker(this, type);
    }

    @Override
    @NotNull
    public TypeConstructorSomething captureType(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.captureType(this, type);
    }

    @Override
    public boolean isSubtypeOf(@NotNull TypeAnnotated subType, @NotNull TypeAnnotated superType) {
        return TypeSystemContext.DefaultImpls.isSubtypeOf(this, subType, superType);
    }

    /**
     * markNullable is forwarded unchanged; withTypeNullability has the same shape for
     * TypeSupplier.
     */
    @Override
    @NotNull
    public TypeAnnotated withNullability(@NotNull TypeAnnotated type, boolean markNullable) {
        return TypeSystemContext.DefaultImpls.withNullability(this, type, markNullable);
    }

    @Override
    public boolean isStubType(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isStubType(this, constructor);
    }

    /**
     * Takes an ExtendedMoreDataSource, as does upperBoundOfSource, and both return non-null
     * TypeAnnotated values.
     */
    @Override
    @NotNull
    public TypeAnnotated lowerBoundOfSource(@NotNull ExtendedMoreDataSource source) {
        return TypeSystemContext.DefaultImpls.lowerBoundOfSource(this, source);
    }

    @Override
    @NotNull
    public TypeSupplier getTypeArgumentType(@NotNull TypeSupplierHolder typeArgument) {
        return TypeSystemContext.DefaultImpls.getTypeArgumentType(this, typeArgument);
    }

    @Override
    @NotNull
    public TypeAnnotated upperBoundOfSource(@NotNull ExtendedMoreDataSource source) {
        return TypeSystemContext.DefaultImpls.upperBoundOfSource(this, source);
    }

    /**
     * May return null for a given source.
     */
    @Override
    @Nullable2
    public TradeEventListener asTradeListener(@NotNull ExtendedMoreDataSource source) {
        return TypeSystemContext.DefaultImpls.asTradeListener(this, source);
    }

    @Override
    public int parametersCount(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.parametersCount(this, constructor);
    }

    /**
     * The two constructors are passed in the order given.
     */
    @Override
    public boolean isEqualConstructor(@NotNull TypeConstructorSomething firstConstructor, @NotNull TypeConstructorSomething secondConstructor) {
        return TypeSystemContext.DefaultImpls.isEqualConstructor(this, firstConstructor, secondConstructor);
    }

    @Override
    public boolean isNothingConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isNothingConstructor(this, constructor);
    }

    @Override
    @NotNull
    public TypeSupplier makeNotNull(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.makeNotNull(this, type);
    }

    @Override
    public int typeArgumentCount(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.typeArgumentCount(this, type);
    }

    @Override
    public boolean isClassType(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.isClassType(this, type);
    }

    @Override
    public boolean isListenerValid(@NotNull PageEventListener2 listener) {
        return TypeSystemContext.DefaultImpls.isListenerValid(this, listener);
    }

    @NotNull
    public AbstractTypeCheckerContext newCheckerContext(boolean errorTypesEqualToAnything, boolean stubTypesEqualToAnything) {
        return TypeSystemContext.DefaultImpls.newCheckerContext(this, errorTypesEqualToAnything, stubTypesEqualToAnything);
    }

    @Override
    @Nullable2
    public PrimitiveType getPrimitiveArrayType(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.getPrimitiveArrayType(this, constructor);
    }

    @Override
    @NotNull
    public TypeSupplier getProjectionType(@NotNull TypeProjection typeProjection) {
        return TypeSystemContext.DefaultImpls.getProjectionType(this, typeProjection);
    }

    @Override
    public boolean isUnitConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isUnitConstructor(this, constructor);
    }

    @Override
    @NotNull
    public TypeAttributesHolder asAttributesHolder(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.asAttributesHolder(this, type);
    }

    /**
     * The returned Collection comes straight from DefaultImpls; this class neither copies nor
     * wraps it.
     */
    @Override
    @NotNull
    public Collection<TypeSupplier> supertypes(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.supertypes(this, constructor);
    }

    @Override
    @NotNull
    public TypeSupplierHolder getArgumentAt(@NotNull TypeAttributesHolder holder, int index) {
        return TypeSystemContext.DefaultImpls.getArgumentAt(this, holder, index);
    }

    @Override
    @NotNull
    public Collection<TypeSupplier> possibleTypes(@NotNull TypeAnnotated type) {
        return TypeSystemContext.DefaultImpls.possibleTypes(this, type);
    }

    @Override
    @NotNull
    public TypeConstructorSomething constructorOf(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.constructorOf(this, type);
    }

    @Override
    public boolean isLocalConstructor(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.isLocalConstructor(this, constructor);
    }

    /**
     * index is forwarded unchecked; parameterOrNull takes only the constructor and may return
     * null.
     */
    @Override
    @NotNull
    public TypeProjection getParameter(@NotNull TypeConstructorSomething constructor, int index) {
        return TypeSystemContext.DefaultImpls.getParameter(this, constructor, index);
    }

    /**
     * subType and superType are passed on in that order.
     */
    @Override
    @NotNull
    public TypeSupplier combineTypes(@NotNull TypeAnnotated subType, @NotNull TypeAnnotated superType) {
        return TypeSystemContext.DefaultImpls.combineTypes(this, subType, superType);
    }

    @Override
    @Nullable2
    public TypeProjection parameterOrNull(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.parameterOrNull(this, constructor);
    }

    @Override
    @NotNull
    public TypeSupplier withTypeNullability(@NotNull TypeSupplier type, boolean nullable) {
        return TypeSystemContext.DefaultImpls.withTypeNullability(this, type, nullable);
    }

    @Override
    @NotNull
    public TypeAnnotated fromTypeMarker(@NotNull TypeMarker typeMarker) {
        return TypeSystemContext.DefaultImpls.fromTypeMarker(this, typeMarker);
    }

    @Override
    @NotNull
    public FqNameHolder getFqNameHolder(@NotNull TypeConstructorSomething constructor) {
        return TypeSystemContext.DefaultImpls.getFqNameHolder(this, constructor);
    }

    @Override
    public boolean isStarProjection(@NotNull TypeSupplierHolder typeArgument) {
        return TypeSystemContext.DefaultImpls.isStarProjection(this, typeArgument);
    }

    /**
     * May return null when no data source is produced.
     */
    @Override
    @Nullable2
    public ExtendedMoreDataSource asDataSource(@NotNull TypeSupplier type) {
        return TypeSystemContext.DefaultImpls.asDataSource(this, type);
    }
}
