// Stand-in for Minecraft: a player: the items in its hands, creative or not, its attacks and the
// messages it was sent; riding a boat-like vehicle it hands its movement input on as keys.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final List<Component> messages = new ArrayList<>();
    private boolean creative;

    /**
     * Minecraft's constructor also takes the player's game profile; this stub has none.
     */
    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        hands.put(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        hands.put(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    /** Hits the entity with the player's attack damage. */
    public void attack(Entity target) {
        if (level() instanceof ServerLevel level) {
            // Unlike Minecraft, the hit ignores attack cooldown, critical hits, enchantments,
            // sweeping and knockback, and always deals the flat attribute value.
            target.hurtServer(level, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return messages;
    }

    @Override
    public void rideTick() {
        if (getVehicle() instanceof AbstractBoat boat) {
            boat.setInput(xxa < 0.0F, xxa > 0.0F, zza > 0.0F, zza < 0.0F);
        }
        super.rideTick();
    }
}
