/*
 * A boss mob that starts in a harmless human phase, turns into a large titan when a player hits
 * it, and drops into a defeated human phase instead of dying once its titan health runs out. The
 * phase is a synced byte that drives the attributes, the hitbox size, the boss bar and which goals
 * may run. Clients read a synced start tick to animate the change. While it is a titan,
 * TitanCombatGoal chases the target, strafes around it and attacks in melee and at range. After
 * defeat, a reward chest is placed near the entity, and the attempt repeats every 40 ticks until a
 * spot is found.
 */
package net.zalvilio.portals.entity;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.zalvilio.portals.registry.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class NotchEntity extends PathfinderMob {
    /**
     * Phase values stored in DATA_PHASE. readAdditionalSaveData maps any saved value outside 0..2
     * back to PHASE_HUMAN.
     */
    private static final byte PHASE_HUMAN = 0;
    private static final byte PHASE_TITAN = 1;
    private static final byte PHASE_DEFEATED = 2;
    private static final float HUMAN_MAX_HEALTH = 20.0F;
    private static final float TITAN_MAX_HEALTH = 500.0F;
    /**
     * getDefaultDimensions multiplies every pose's width and height by TITAN_HITBOX_SCALE.
     * TITAN_RENDER_SCALE is public and is not read in this class.
     */
    private static final float TITAN_HITBOX_SCALE = 5.0F;
    public static final float TITAN_RENDER_SCALE = 8.0F;
    /**
     * Applied directly in strikeTargetWithLightning, because the bolt spawned there is visual only
     * and deals no damage of its own.
     */
    private static final float LIGHTNING_DAMAGE = 6.0F;
    private static final String REWARD_GRANTED_KEY = "NotchRewardGranted";
    private static final EntityDataAccessor<Byte> DATA_PHASE = SynchedEntityData.defineId(NotchEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> DATA_PHASE_STARTED_TICK = SynchedEntityData.defineId(NotchEntity.class, EntityDataSerializers.INT);

    /**
     * Hidden until the titan phase. Players are added and removed as they start and stop tracking
     * the entity, so only nearby viewers get the bar.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            UUID.randomUUID(), Component.translatable("boss.portals.notch_titan"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_20);
    /**
     * Becomes true once a chest holding the totem has been placed. It is saved, so a reload never
     * grants a second chest, and while it stays false in the defeated phase customServerAiStep
     * keeps retrying.
     */
    private boolean rewardGranted;

    /**
     * Runs while the synced phase is still its default, human, so applyPhaseAttributes(true) sets
     * the human values and 20 health. Persistence and removeWhenFarAway keep the entity from
     * despawning.
     */
    public NotchEntity(EntityType<? extends NotchEntity> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 0;
        setCustomName(Component.translatable("entity.portals.notch"));
        setCustomNameVisible(true);
        setPersistenceRequired();
        bossEvent.setDarkenScreen(true);
        bossEvent.setCreateWorldFog(true);
        bossEvent.setVisible(false);
        applyPhaseAttributes(true);
    }

    /**
     * Human-phase base values. applyPhaseAttributes later overwrites only health, damage, speed,
     * armor and toughness, so follow range, knockback resistance and step height stay the same in
     * every phase.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, HUMAN_MAX_HEALTH)
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.FOLLOW_RANGE, 96.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.16D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 0.0D)
                .add(Attributes.STEP_HEIGHT, 2.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PHASE, PHASE_HUMAN);
        builder.define(DATA_PHASE_STARTED_TICK, 0);
    }

    @Override
    protected void registerGoals() {
        // TitanCombatGoal at priority 1 claims MOVE and LOOK, which holds off the lower-priority
        // stroll and look goals while it runs. Players are picked as targets only while the entity
        // is a titan, checked with a random interval of 10 and requiring sight.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new TitanCombatGoal());
        goalSelector.addGoal(5, new DefeatedStrollGoal());
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 32.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, (target, level) -> isTitan()));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Refreshed every server tick from the health fraction. For example, 250 of 500 health
        // shows a half-full bar. Outside the titan phase any target is dropped and pathing stops,
        // so nothing carries over from the fight.
        bossEvent.setVisible(isTitan());
        if (isTitan()) {
            bossEvent.setProgress(Mth.clamp(getHealth() / getMaxHealth(), 0.0F, 1.0F));
        } else if (getTarget() != null) {
            setTarget(null);
            getNavigation().stop();
        }
        // Retries the reward every 40 ticks while defeated, for the case where returnToHumanForm
        // found no valid chest spot.
        if (isDefeated() && !rewardGranted && tickCount % 40 == 0) {
            rewardGranted = spawnRewardChest(level);
        }
    }

    /**
     * In the defeated phase all damage is refused, as is damage from the entity's own fireballs.
     * In the human phase a player's hit of any size starts the transformation and deals no damage,
     * and hits from non-players are ignored. In the titan phase self-inflicted damage is ignored,
     * and any other hit that lands retargets onto the attacker.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (isDefeated()) {
            return false;
        }
        if (source.getDirectEntity() instanceof NotchFireballEntity fireball && fireball.getOwner() == this) {
            return false;
        }
        Entity attacker = source.getEntity();
        if (isHuman()) {
            if (attacker instanceof Player player) {
                transformIntoTitan(level, player);
                return true;
            }
            return false;
        }
        if (attacker == this) {
            return false;
        }
        boolean hurt = super.hurtServer(level, source, damage);
        if (hurt && attacker instanceof LivingEntity livingAttacker && canAttack(livingAttacker)) {
            setTarget(livingAttacker);
        }
        return hurt;
    }

    @Override
    public void die(DamageSource source) {
        if (isTitan() && level() instanceof ServerLevel serverLevel) {
            returnToHumanForm(serverLevel);
            return;
        }
        super.die(source);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (!isTitan()) {
            return false;
        }
        boolean hurt = super.doHurtTarget(level, target);
        if (hurt) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            target.push(dx * 0.45D, 0.65D, dz * 0.45D);
            target.hurtMarked = true;
            playSound(SoundEvents.GENERIC_EXPLODE.value(), 0.7F, 0.65F);
            level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY() + 0.8D, target.getZ(), 4, 0.5D, 0.5D, 0.5D, 0.02D);
        }
        return hurt;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        return isTitan() && super.canAttack(target);
    }

    /**
     * Every fifth ranged attack (indexes 4, 9, 14, ...) is lightning. All the others are
     * fireballs.
     */
    private void performRangedAttack(ServerLevel level, LivingEntity target, int attackIndex) {
        if (attackIndex % 5 == 4) {
            strikeTargetWithLightning(level, target);
        } else {
            launchFireball(level, target);
        }
    }

    /**
     * Fires from 72% of the hitbox height toward the target's eyes. The fireball starts
     * launchDistance along that line so it spawns outside the hitbox; with a width of 3, that is
     * 2.95 blocks out. hurtServer ignores these fireballs because their owner is this entity.
     */
    private void launchFireball(ServerLevel level, LivingEntity target) {
        Vec3 origin = new Vec3(getX(), getY() + getBbHeight() * 0.72D, getZ());
        Vec3 direction = target.getEyePosition().subtract(origin).normalize();
        NotchFireballEntity fireball = new NotchFireballEntity(level, this, direction);
        double launchDistance = getBbWidth() * 0.65D + 1.0D;
        fireball.setPos(
                origin.x + direction.x * launchDistance,
                origin.y + direction.y * launchDistance,
                origin.z + direction.z * launchDistance);
        level.addFreshEntity(fireball);
        playSound(SoundEvents.GHAST_SHOOT, 1.5F, 0.82F + getRandom().nextFloat() * 0.12F);
    }

    private void strikeTargetWithLightning(ServerLevel level, LivingEntity target) {
        // The damage and knockback below still apply when no bolt could be created. The knockback
        // is 0.45 horizontally away from the entity, with a fixed upward 0.2.
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (lightning != null) {
            lightning.setVisualOnly(true);
            lightning.setPos(target.getX(), target.getY(), target.getZ());
            level.addFreshEntity(lightning);
        }
        target.hurtServer(level, level.damageSources().lightningBolt(), LIGHTNING_DAMAGE);
        Vec3 knockback = target.position().subtract(position()).normalize().scale(0.45D);
        target.push(knockback.x, 0.2D, knockback.z);
        target.hurtMarked = true;
    }

    /**
     * setPhase must come first, so that getMaxHealth is already the titan value. Health is set to
     * the maximum again after the block-breaking explosion, so the titan starts full whatever the
     * blast did.
     */
    private void transformIntoTitan(ServerLevel level, Player attacker) {
        setPhase(PHASE_TITAN, true);
        setTarget(attacker);
        bossEvent.setVisible(true);
        bossEvent.setProgress(1.0F);
        spawnLightningRing(level, 4);
        level.explode(this, getX(), getY() + 1.0D, getZ(), 4.0F, Level.ExplosionInteraction.BLOCK);
        setHealth(getMaxHealth());
        playSound(SoundEvents.WITHER_SPAWN, 1.4F, 0.72F);
    }

    /**
     * Heals to the human maximum through setPhase. It also resets deathTime, so no death-animation
     * count carries into the defeated phase. The first chest attempt happens here; if it fails,
     * customServerAiStep keeps retrying.
     */
    private void returnToHumanForm(ServerLevel level) {
        setPhase(PHASE_DEFEATED, true);
        setTarget(null);
        getNavigation().stop();
        setDeltaMovement(0.0D, 0.0D, 0.0D);
        deathTime = 0;
        bossEvent.setVisible(false);
        spawnLightningRing(level, 3);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 1.0D, getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        playSound(SoundEvents.WITHER_DEATH, 1.25F, 1.15F);
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable("message.portals.notch_defeated").withStyle(ChatFormatting.GOLD), false);
        rewardGranted = spawnRewardChest(level);
    }

    /**
     * Returns true only if a chest block entity exists after the block is placed. Then the totem
     * goes into slot 13, a firework is launched above the chest, and every player gets the reward
     * message. A false result leaves rewardGranted false so the call is retried.
     */
    private boolean spawnRewardChest(ServerLevel level) {
        BlockPos chestPos = findRewardChestPosition(level);
        if (chestPos == null) {
            return false;
        }
        // UPDATE_ALL notifies neighbours and sends the change to clients.
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        if (level.getBlockEntity(chestPos) instanceof ChestBlockEntity chest) {
            chest.setItem(13, new ItemStack(ModItems.NOTCH_TOTEM));
            chest.setChanged();
            ItemStack rocketStack = new ItemStack(Items.FIREWORK_ROCKET);
            rocketStack.set(DataComponents.FIREWORKS, new Fireworks(
                    1,
                    List.of(new FireworkExplosion(
                            FireworkExplosion.Shape.STAR,
                            IntList.of(0xFFAA00, 0xFFFF55),
                            IntList.of(0xFFFFFF, 0x55FFFF),
                            true,
                            true))));
            FireworkRocketEntity rocket = new FireworkRocketEntity(
                    level, chestPos.getX() + 0.5D, chestPos.getY() + 1.0D, chestPos.getZ() + 0.5D, rocketStack);
            level.addFreshEntity(rocket);
            level.getServer().getPlayerList().broadcastSystemMessage(
                    Component.translatable("message.portals.notch_reward").withStyle(ChatFormatting.LIGHT_PURPLE), false);
            return true;
        }
        return false;
    }

    /**
     * Checks square rings of radius 2 to 5 around the entity's block, with five layers from dy -2
     * to 2 per ring. Only cells whose larger horizontal offset equals the radius are tested, so
     * ring 2 has 16 cells and all four rings have 112 per layer. The first replaceable block above
     * a sturdy top face wins, and null means all 560 candidates failed.
     */
    private BlockPos findRewardChestPosition(ServerLevel level) {
        BlockPos origin = blockPosition();
        for (int radius = 2; radius <= 5; radius++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                            continue;
                        }
                        BlockPos candidate = origin.offset(dx, dy, dz);
                        if (level.getBlockState(candidate).canBeReplaced()
                                && level.getBlockState(candidate.below()).isFaceSturdy(level, candidate.below(), Direction.UP)) {
                            return candidate.immutable();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first strike lands on the entity itself; the rest sit 2.4 blocks out at even angles of
     * 2π/strikes, skipping angle 0. For example, 4 strikes give the centre plus strikes at 90°,
     * 180° and 270°.
     */
    private void spawnLightningRing(ServerLevel level, int strikes) {
        for (int strike = 0; strike < strikes; strike++) {
            double angle = strikes == 1 ? 0.0D : 2.0D * Math.PI * strike / strikes;
            double radius = strike == 0 ? 0.0D : 2.4D;
            LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (lightning != null) {
                lightning.setVisualOnly(true);
                lightning.setPos(getX() + Math.cos(angle) * radius, getY(), getZ() + Math.sin(angle) * radius);
                level.addFreshEntity(lightning);
            }
        }
    }

    /**
     * Its cooldowns, attack counter and strafe state live in the goal and are reset in start each
     * time a fight begins.
     */
    private final class TitanCombatGoal extends Goal {
        private static final double STRAFE_DISTANCE_SQUARED = 18.0D * 18.0D;
        private int rangedAttackCooldown;
        private int meleeAttackCooldown;
        private int attackIndex;
        private int strafeTicks;
        private boolean strafeClockwise;

        private TitanCombatGoal() {
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return isTitan() && target != null && target.isAlive();
        }

        @Override
        public boolean canContinueToUse() {
            return canUse();
        }

        @Override
        public void start() {
            // The first ranged attack waits 50 ticks, while melee is available at once. The strafe
            // direction starts at random.
            rangedAttackCooldown = 50;
            meleeAttackCooldown = 0;
            attackIndex = 0;
            strafeTicks = 0;
            strafeClockwise = getRandom().nextBoolean();
        }

        @Override
        public void stop() {
            getNavigation().stop();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null || !(level() instanceof ServerLevel level)) {
                return;
            }
            double distanceSquared = distanceToSqr(target);
            boolean canSee = getSensing().hasLineOfSight(target);
            getLookControl().setLookAt(target, 30.0F, 30.0F);
            // The entity chases when the target is out of sight or more than 18 blocks away.
            // Otherwise it strafes sideways, backing off inside 10 blocks (100 squared) and
            // creeping forward beyond that. The side flips every 45 ticks.
            if (!canSee || distanceSquared > STRAFE_DISTANCE_SQUARED) {
                getNavigation().moveTo(target, 1.12D);
            } else {
                getNavigation().stop();
                if (++strafeTicks >= 45) {
                    strafeTicks = 0;
                    strafeClockwise = !strafeClockwise;
                }
                float forward = distanceSquared < 100.0D ? -0.45F : 0.28F;
                float sideways = strafeClockwise ? 0.7F : -0.7F;
                getMoveControl().strafe(forward, sideways);
            }
            if (meleeAttackCooldown > 0) {
                meleeAttackCooldown--;
            }
            // Melee needs only a distance of 8 blocks (64 squared), not sight. The 24-tick
            // cooldown is set even when doHurtTarget fails.
            if (distanceSquared <= 64.0D && meleeAttackCooldown == 0) {
                doHurtTarget(level, target);
                meleeAttackCooldown = 24;
            }
            if (rangedAttackCooldown > 0) {
                rangedAttackCooldown--;
            }
            // Ranged attacks need line of sight. The next one waits 65 to 96 ticks, since
            // nextInt(32) yields 0 to 31.
            if (canSee && rangedAttackCooldown == 0) {
                performRangedAttack(level, target, attackIndex++);
                rangedAttackCooldown = 65 + getRandom().nextInt(32);
            }
        }
    }

    /**
     * The usual water-avoiding stroll at speed 0.85, allowed only in the defeated phase.
     */
    private final class DefeatedStrollGoal extends WaterAvoidingRandomStrollGoal {
        private DefeatedStrollGoal() {
            super(NotchEntity.this, 0.85D, 0.004F);
        }

        @Override
        public boolean canUse() {
            return isDefeated() && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            return isDefeated() && super.canContinueToUse();
        }
    }

    /**
     * The phase must be written before applyPhaseAttributes and refreshDimensions, because both
     * read it through isTitan. Otherwise the old phase's attributes and size would be applied.
     */
    private void setPhase(byte phase, boolean heal) {
        entityData.set(DATA_PHASE, phase);
        // The start tick drives the 30-tick transformation progress. It is the level's game time,
        // which clients share and which goes on across a reload, unlike this entity's tick count.
        entityData.set(DATA_PHASE_STARTED_TICK, (int) level().getGameTime());
        applyPhaseAttributes(heal);
        refreshDimensions();
    }

    /**
     * With heal false, as during loading, the current health is kept so that saved health can be
     * restored afterwards.
     */
    private void applyPhaseAttributes(boolean heal) {
        boolean titan = isTitan();
        setBaseValue(Attributes.MAX_HEALTH, titan ? TITAN_MAX_HEALTH : HUMAN_MAX_HEALTH);
        setBaseValue(Attributes.ATTACK_DAMAGE, titan ? 24.0D : 1.0D);
        setBaseValue(Attributes.MOVEMENT_SPEED, titan ? 0.235D : 0.16D);
        setBaseValue(Attributes.ARMOR, titan ? 10.0D : 0.0D);
        setBaseValue(Attributes.ARMOR_TOUGHNESS, titan ? 8.0D : 0.0D);
        if (heal) {
            // setHealth limits the value to the new maximum, so a titan sent to the defeated phase
            // gets 20.
            setHealth(getMaxHealth());
        }
    }

    /**
     * Skips attributes the entity does not have instead of failing.
     */
    private void setBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    public boolean isTitan() {
        return entityData.get(DATA_PHASE) == PHASE_TITAN;
    }

    public boolean isDefeated() {
        return entityData.get(DATA_PHASE) == PHASE_DEFEATED;
    }

    private boolean isHuman() {
        return entityData.get(DATA_PHASE) == PHASE_HUMAN;
    }

    /**
     * Elapsed ticks since the phase began, plus the partial tick, over 30. For example, 15 ticks
     * in with partial 0 gives 0.5; the result is clamped to 0..1 and is 0 outside the titan phase.
     */
    public float getTitanTransformationProgress(float partialTick) {
        if (!isTitan()) {
            return 0.0F;
        }
        return Mth.clamp(((int) level().getGameTime() - entityData.get(DATA_PHASE_STARTED_TICK) + partialTick) / 30.0F, 0.0F, 1.0F);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        EntityDimensions dimensions = super.getDefaultDimensions(pose);
        return isTitan() ? dimensions.scale(TITAN_HITBOX_SCALE) : dimensions;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_PHASE.equals(key)) {
            refreshDimensions();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putByte("NotchPhase", entityData.get(DATA_PHASE));
        output.putInt("NotchPhaseStartedTick", entityData.get(DATA_PHASE_STARTED_TICK));
        // Health is saved under its own key so it can be restored after the phase's maximum is
        // known.
        output.putFloat("NotchStoredHealth", getHealth());
        output.putBoolean(REWARD_GRANTED_KEY, rewardGranted);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        byte phase = input.getByteOr("NotchPhase", PHASE_HUMAN);
        // Any unknown phase byte falls back to human.
        if (phase < PHASE_HUMAN || phase > PHASE_DEFEATED) {
            phase = PHASE_HUMAN;
        }
        entityData.set(DATA_PHASE, phase);
        entityData.set(DATA_PHASE_STARTED_TICK, input.getIntOr("NotchPhaseStartedTick", 0));
        applyPhaseAttributes(false);
        // Runs after applyPhaseAttributes so the clamp uses the loaded phase's maximum. A stored
        // 350 in the titan phase stays 350, a stored 0 becomes 1, and a missing value means full
        // health.
        setHealth(Mth.clamp(input.getFloatOr("NotchStoredHealth", getMaxHealth()), 1.0F, getMaxHealth()));
        rewardGranted = input.getBooleanOr(REWARD_GRANTED_KEY, false);
        refreshDimensions();
        // The boss bar's visibility is not saved, so it is rebuilt from the loaded phase.
        bossEvent.setVisible(isTitan());
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public int getMaxSpawnClusterSize() {
        return 1;
    }
}
